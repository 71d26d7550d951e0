/*
 * Shows a two-page ViewPager2 screen with tabs and a toolbar search view. A single
 * SearchController, whose suggestions are the group names held in VoiceCache, is built first and
 * handed to VoicePagerAdapter, so the search view and the pages share one controller. Opening and
 * closing the search run listeners that share one ConstraintSet copied from the content layout.
 * Back collapses an open search before it leaves the screen.
 */
package org.fenvobex.multitts.ui.zalvitra;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.binding.TabPagerBinding;
import app.role.match.VoiceCache;
import app.search.SearchController;
import app.speaker.ActionClickListener;
import app.ui.CallbackHandler;
import app.zalvitra.ui.PoolActionListener;
import app.zalvitra.ui.VoicePagerAdapter;

import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import org.fenvobex.multitts.R;

/** The voice pool (voice items by group) and the voice pairs (character name to voice), one page each. */
public class ZalviTraActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public static final int emptyIndex = 0;
    public TabPagerBinding binding;
    public SearchController searchController;
    public SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TabPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        // The toolbar must be installed before getSupportActionBar can return it.
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the title is hidden only when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        searchView = binding.searchView;
        // The supplier ignores the query and returns a new list of every group key on each call.
        searchController = new SearchController(this, searchView, query -> new ArrayList(VoiceCache.groupItems.keySet()));
        binding.viewPager.setAdapter(new VoicePagerAdapter(this, searchController));
        // Tab 0 gets the first voice label and any other position gets the second.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(position == 0 ? R.string.label_voice_first : R.string.label_voice_second)).attach();

        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout contentLayout = binding.contentLayout;
        // Captures the layout's current constraints so the search listeners can change them from
        // this starting state.
        constraintSet.clone(contentLayout);
        // Opening and closing the search get the same ConstraintSet, layout and value 8, so both
        // act on one shared constraint copy.
        searchView.setOnSearchClickListener(new ActionClickListener(this, constraintSet, contentLayout, 8));
        searchView.setOnCloseListener(new CallbackHandler(this, constraintSet, contentLayout, 8));

        // Both buttons share one listener type, and the 0 or 1 tells them apart.
        binding.backButton.setOnClickListener(new PoolActionListener(this, 0));
        binding.menuButton.setOnClickListener(new PoolActionListener(this, 1));
    }

    @Override
    public void onBackPressed() {
        // An expanded search is collapsed first, so the first back press doesn't close the screen.
        if (searchView.isIconified()) {
            super.onBackPressed();
        } else {
            searchView.setIconified(true);
        }
    }
}
