/*
 * Runs the engine list screen. onCreate fills a RecyclerView from EngineRepository.loadEngines
 * through an EngineAdapter, hands row touch gestures to an ItemTouchHelper driven by a
 * SelectionController, and wires the search view and two toolbar buttons. The adapter and
 * searchView fields are assigned only in onCreate and are read later by onActivityResult and
 * onBackPressed, so those callbacks depend on onCreate having run. A result for request code 7 is
 * passed both to the pending TaskDialog and to the adapter's current selection.
 */
package org.fenvobex.multitts.ui.engine;

import app.binding.SearchListBinding;

import app.callback.MessageCallback;

import app.dispatch.PlayerCallbackAdapter;

import app.engine.EngineRepository;

import app.search.SearchController;

import app.selection.SelectionController;

import app.speech.engine.StringDecoder;
import app.speech.engine.TaskDialog;

import app.ui.ActivityClickListener;
import app.ui.EngineAdapter;
import app.ui.LayoutFadeCallback;
import app.ui.LayoutFadeClickListener;

import androidx.constraintlayout.widget.ConstraintSet;

import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


/** Activity listing engines, with search and item touch handling. */
public class EngineActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;
    public SearchView searchView;
    /**
     * Pending dialog that receives the results of request code 7. It is read and replaced through
     * getPending and setPending and may be null, which onActivityResult checks.
     */
    public TaskDialog searchFragment;
    public AccessibilityManager accessibilityManager;
    /**
     * Null until onCreate builds it, which is why onActivityResult guards against null.
     */
    public EngineAdapter adapter;

    public TaskDialog getPending() {
        return searchFragment;
    }

    public void setPending(TaskDialog pending) {
        searchFragment = pending;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent carries nothing to forward, so it is ignored whatever the
        // request code.
        if (data != null) {
            switch (requestCode) {
                case 7:
                    // Both receivers below get this same string, and it is null when the extra is
                    // absent.
                    String result = data.getStringExtra(StringDecoder.decode("", ""));
                    if (searchFragment != null) {
                        searchFragment.applyResult(result);
                    }
                    if (adapter != null) {
                        // The adapter's selection is cast to TaskDialog here, so for this request
                        // it must be a TaskDialog or null; any other type throws
                        // ClassCastException.
                        TaskDialog speakerPreview = (TaskDialog) adapter.selection;
                        if (speakerPreview != null) {
                            speakerPreview.applyResult(result);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first collapses an expanded search view. Only a press made while the search view is
        // iconified leaves the activity.
        if (searchView.isIconified()) {
            super.onBackPressed();
        } else {
            searchView.setIconified(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchListBinding binding = SearchListBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The cast requires the system service returned for the decoded name to be an
        // AccessibilityManager.
        accessibilityManager = (AccessibilityManager) getSystemService(StringDecoder.decode("", ""));
        adapter = new EngineAdapter(EngineRepository.loadEngines());
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The selection controller combines the engine adapter with this player adapter and serves
        // as the ItemTouchHelper callback, so touch gestures on rows are routed through it.
        PlayerCallbackAdapter playerAdapter = new PlayerCallbackAdapter(this, 5, recyclerView);
        SelectionController selectionController = new SelectionController(adapter, playerAdapter);
        ItemTouchHelper scrollController = new ItemTouchHelper(selectionController);
        scrollController.attachToRecyclerView(recyclerView);

        // The back and menu buttons share ActivityClickListener and are told apart by index 0 and
        // index 1.
        binding.backButton.setOnClickListener(new ActivityClickListener(this, 0));

        // search function
        searchView = binding.searchView;
        SearchController searchController = new SearchController(this, searchView, new MessageCallback(15));
        {
            // The set is cloned from the content layout before either listener is built, so the
            // open and close listeners share one ConstraintSet that starts from the constraints
            // the layout has in onCreate.
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout contentLayout = binding.contentLayout;
            constraintSet.clone(contentLayout);
            searchView.setOnSearchClickListener(new LayoutFadeClickListener(constraintSet, contentLayout, searchController, 0));
            searchView.setOnCloseListener(new LayoutFadeCallback(constraintSet, contentLayout, searchController, 0));
        }
        // Runs after both listeners are attached and binds the adapter to the search controller
        // with a decoded starting query.
        searchController.setQuery(StringDecoder.decode("", ""), adapter);

        binding.menuButton.setOnClickListener(new ActivityClickListener(this, 1));
    }
}
