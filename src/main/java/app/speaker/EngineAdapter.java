package app.speaker;

import android.os.Bundle;

import java.util.ArrayList;

import org.fenvobex.multitts.tts.engine.Engine;

import fragment.FragmentState;
import host.HostActivity;
import pager.FragmentListAdapter;
import app.search.SearchController;
import app.speech.engine.StringDecoder;

public final class EngineAdapter extends FragmentListAdapter
{
    public final SearchController host;
    public ArrayList<Engine> engines;

    public EngineAdapter(HostActivity activity, SearchController host) {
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
        ArrayList<Engine> danmu = this.engines;

        for (Engine eng : danmu) {
            long hashId = eng.hashCode();
            if (hashId == itemId) return true;
        }

        return false;
    }

    @Override
    public final FragmentState createFragment(int pos)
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
