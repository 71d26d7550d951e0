/*
 * Click handler for the voice activity's actions, chosen by the action code. Action 0 finds the
 * fragment on the current pager page. On the group page it opens a dialog for a new, empty voice.
 * On the list page it wipes every stored pair from the adapter, VoiceCache, VoicePair storage, the
 * resolver's tries and a cache file. Any other action collapses an open search view, or finishes
 * the activity if search is already collapsed.
 */
package app.zalvitra.ui;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager2.widget.ViewPager2;

import android.view.View;

import app.dispatch.PlayerCallbackAdapter;
import app.engine.TtsEngineHolder;
import app.role.match.RoleResolver;
import app.role.match.VoiceCache;
import app.speaker.util.SpeakerUtil;
import app.speech.engine.StringDecoder;
import app.trie.Trie;
import app.trie.TrieNode;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.role.VoicePair;
import org.fenvobex.multitts.ui.zalvitra.ZalviTraActivity;

import androidx.recyclerview.widget.RecyclerView;

public final class PoolActionListener implements View.OnClickListener {
    public final int action;
    public final ZalviTraActivity activity;

    public PoolActionListener(ZalviTraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final ZalviTraActivity act = this.activity;

        switch (action) {
            case 0: {
                ViewPager2 pager = act.binding.viewPager;
                RecyclerView.Adapter pagerAdapter = pager.getAdapter();
                if (pagerAdapter != null) {
                    int currentPage = pager.getCurrentItem();
                    // The tag is a fixed prefix plus the adapter's item id for the current page,
                    // which matches how the pager tags the fragments it adds.
                    String stateKey = StringDecoder.decode("", "") + pagerAdapter.getItemId(currentPage);

                    Fragment fragment = act.getSupportFragmentManager().findFragmentByTag(stateKey);

                    if (fragment instanceof PairGroupFragment) {
                        // The same placeholder goes to both the dialog and the callback, so the
                        // callback sees whatever the dialog fills in.
                        VoiceItem placeholder = new VoiceItem("", "", "");
                        PlayerCallbackAdapter callback = new PlayerCallbackAdapter((PairGroupFragment) fragment, 14, placeholder);
                        SpeakerUtil.showVoiceDialog(act, placeholder, callback);
                    } else if (fragment instanceof PairListFragment) {
                        PairListAdapter listAdapter = ((PairListFragment) fragment).adapter;
                        if (listAdapter != null) {
                            ArrayList shownList = listAdapter.shownItems;
                            // The count is taken before clearing, because notifyItemRangeRemoved
                            // at the end needs the old size. For example, 5 shown rows remove
                            // positions 0 through 4.
                            int removedCount = shownList.size();

                            shownList.clear();
                            List items = listAdapter.allItems;
                            items.clear();

                            VoiceCache.voiceLoader.asMap().clear();
                            VoicePair.save(Collections.EMPTY_LIST);

                            // The forward and reverse roots are reset in place rather than
                            // replaced, so anything holding this Trie sees it empty.
                            TtsEngineHolder holder = RoleResolver.cache;
                            if (holder != null) {
                                Trie trie = (Trie) holder.counts;
                                TrieNode root = trie.root;
                                root.children.clear();
                                root.terminal = false;
                                root.value = 0;
                                TrieNode rootReverse = trie.reverseRoot;
                                rootReverse.children.clear();
                                rootReverse.terminal = false;
                                rootReverse.value = 0;
                            }

                            StringBuilder cachePath = new StringBuilder(AppContext.getContext().getCacheDir().getAbsolutePath());
                            String suffix = StringDecoder.decode("", "");
                            File cacheFile = new File(cachePath.append(suffix).toString());
                            cacheFile.delete();

                            boolean[] flags = VoiceCache.dirtyFlags;
                            Arrays.fill(flags, true);

                            listAdapter.notifyItemRangeRemoved(0, removedCount);
                        }
                    }
                }
                break;
            }
            default: {
                SearchView search = act.searchView;
                // Collapsing search comes first, so the first press closes search and the next one
                // leaves the activity.
                if (search.isIconified()) {
                    act.finish();
                } else {
                    search.setIconified(true);
                }
                break;
            }
        }
    }
}
