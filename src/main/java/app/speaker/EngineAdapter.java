/*
 * Supplies a ViewPager2 with one SpeakerListFragment page per entry of engines, handing each page
 * its engine's code through the arguments bundle and the shared SearchController as its listener.
 * Page ids are engine hash codes, and containsItem checks them against the current list, so the
 * pager can drop pages whose engines are gone after engines is replaced.
 */
package app.speaker;

import android.os.Bundle;

import java.util.ArrayList;

import org.fenvobex.multitts.tts.engine.Engine;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.search.SearchController;
import app.speech.engine.StringDecoder;

public final class EngineAdapter extends FragmentStateAdapter
{
    public SearchController host;
    public ArrayList<Engine> engines;

    public EngineAdapter(FragmentActivity activity, SearchController host) {
        super(activity);
        this.engines = new ArrayList<>();
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        return this.engines.size();
    }

    @Override
    public final long getItemId(int pos) {
        Engine eng = engines.get(pos);
        return eng.hashCode();
    }

    @Override
    public final boolean containsItem(long itemId) {
        // Linear scan over the current list; with an empty list every id is reported missing.
        ArrayList<Engine> danmu = this.engines;

        for (Engine eng : danmu) {
            long hashId = eng.hashCode();
            if (hashId == itemId) return true;
        }

        return false;
    }

    @Override
    public final Fragment createFragment(int pos)
    {
        Bundle bundle = new Bundle();
        Engine engine = this.engines.get(pos);
        bundle.putString(StringDecoder.decode("", ""), engine.code);
        SpeakerListFragment fm = new SpeakerListFragment();
        SearchController controller = this.host;
        fm.listener = controller;
        fm.setArguments(bundle);
        return fm;
    }
}
