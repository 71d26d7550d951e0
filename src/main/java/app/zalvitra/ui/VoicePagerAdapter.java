/*
 * Supplies the voice activity's two pager pages. Position 0 is the PairGroupFragment and any other
 * position is the PairListFragment. Each new fragment gets the same SearchController, which it
 * registers with on resume.
 */
package app.zalvitra.ui;

import app.search.SearchController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public final class VoicePagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

    public final SearchController owner;

    public VoicePagerAdapter(AppCompatActivity hostActivity, SearchController searchController) {
        super(hostActivity);
        this.owner = searchController;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at two pages, so only positions 0 and 1 are asked for.
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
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
