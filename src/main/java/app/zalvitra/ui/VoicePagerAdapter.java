package app.zalvitra.ui;

import app.search.SearchController;

import h.n_2;

import j0.s_2;

public final class VoicePagerAdapter extends P1.e_2 {

    public final SearchController owner;

    public VoicePagerAdapter(n_2 hostActivity, SearchController searchController) {
        super(hostActivity);
        this.owner = searchController;
    }

    @Override
    public int e() {
        return 2;
    }

    @Override
    public s_2 w(int position) {
        if (position == 0) {
            PairGroupFragment groupFragment = new PairGroupFragment();
            groupFragment.owner = owner;
            return groupFragment;
        }
        PairListFragment listFragment = new PairListFragment();
        listFragment.owner = owner;
        return listFragment;
    }
}
