package app.speaker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PathUtils;

import java.util.ArrayList;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;

import z1.j0_2;
import z1.w_2;

public final class SpeakerDragCallback extends w_2 {

    public int startPosition = -1;

    public int targetPosition = -1;

    public boolean dragging = false;

    public final SpeakerListFragment fragment;

    public final SpeakerAdapter adapter;

    public SpeakerDragCallback(SpeakerListFragment fragment, SpeakerAdapter adapter2) {
        this.fragment = fragment;
        this.adapter = adapter2;
    }

    // Dragging is only allowed while the row's handle is pressed or has accessibility focus
    @Override
    public final int d(j0_2 viewHolder) {
        if (!this.dragging) {
            View findViewById = viewHolder.a.findViewById(R.id.handle);
            this.dragging = findViewById.isPressed() || findViewById.isAccessibilityFocused();
        }
        if (this.dragging) {
            return w_2.f(3);
        }
        return 0;
    }

    @Override
    public final boolean h(j0_2 viewHolder, j0_2 viewHolder2) {
        int fromPosition = viewHolder.d();
        if (this.startPosition == -1) {
            this.startPosition = fromPosition;
        }
        int adapterPosition2 = viewHolder2.d();
        this.targetPosition = adapterPosition2;
        this.fragment.adapter.moveItem(fromPosition, adapterPosition2);
        return true;
    }

    @Override
    public final void i(RecyclerView recyclerView, j0_2 viewHolder, int i, j0_2 viewHolder2, int i2, int i3, int i4) {
        String string;
        this.dragging = false;
        if (SpeakerListFragment.accessibilityManager.isEnabled()) {
            ArrayList arrayList = this.adapter.visibleSpeakers;
            String str = ((Speaker) arrayList.get(this.targetPosition)).name;
            int i5 = this.targetPosition;
            SpeakerListFragment speakerListFragment = this.fragment;
            if (i5 == 0) {
                string = PathUtils.builderFor(str).append(speakerListFragment.m().getString(R.string.moved_to_top)).toString();
            } else if (i5 == arrayList.size() - 1) {
                string = PathUtils.builderFor(str).append(speakerListFragment.m().getString(R.string.moved_to_bottom)).toString();
            } else {
                StringBuilder builderFor = PathUtils.builderFor(str);
                Object[] objArr = {((Speaker) arrayList.get(this.targetPosition + 1)).name, Integer.valueOf(this.targetPosition + 1)};
                string = builderFor.append(speakerListFragment.m().getString(R.string.moved_behind, objArr)).toString();
            }
            recyclerView.announceForAccessibility(string);
        }
        super.i(recyclerView, viewHolder, i, viewHolder2, i2, i3, i4);
    }

    // Saves the new order once a drag that moved the item has ended
    @Override
    public final void j(int i) {
        int i2 = this.startPosition;
        if (i2 == -1 || i2 == this.targetPosition || i != 0) {
            return;
        }
        this.fragment.adapter.save();
        this.startPosition = -1;
    }

    @Override
    public final void k(j0_2 viewHolder) {
        this.dragging = false;
        this.fragment.adapter.confirmRemove(viewHolder.d());
    }
}
