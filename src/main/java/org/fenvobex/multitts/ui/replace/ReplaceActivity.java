/*
 * Shows ReplaceManager.rules as a searchable list. onCreate inflates the layout, binds a
 * RuleGroupAdapter to a RecyclerView, attaches an ItemTouchHelper driven by a SelectionController,
 * and wires the back, menu, filter and search controls. The search view and its SearchController
 * are kept in fields so that onBackPressed can collapse an open search before the activity closes.
 * One ConstraintSet snapshot of the content layout is shared by the search open and close
 * handlers.
 */
package org.fenvobex.multitts.ui.replace;

import androidx.constraintlayout.widget.ConstraintSet;

import app.speaker.ActionClickListener;

import app.binding.SearchListFilterBinding;

import app.callback.MessageCallback;

import app.dispatch.PlayerCallbackAdapter;

import app.tts.handler.DeleteClickListener;

import app.replace.ui.OnceLayoutListener;
import app.replace.ui.ReplaceActionListener;
import app.replace.ui.RuleGroupAdapter;

import app.ui.CallbackHandler;

import app.replace.ReplaceManager;

import app.search.SearchController;

import app.selection.SelectionController;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


// 替换规则
public class ReplaceActivity extends AppCompatActivity {

  public SearchController searchController;
  public SearchView searchView;
  public AccessibilityManager accessibilityManager;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SearchListFilterBinding binding = SearchListFilterBinding.inflate(getLayoutInflater());
    setContentView(binding.rootView);
    setSupportActionBar(binding.toolbar);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(false);

    // The service that the decoded name selects is cast to AccessibilityManager, so the cast fails
    // if that name resolves to a service of another type.
    accessibilityManager = (AccessibilityManager)
        getSystemService(StringDecoder.decode("", ""));

    // The adapter is built directly on ReplaceManager.rules. The 0 is passed again to
    // OnceLayoutListener; RoleActivity passes 1 to both.
    RuleGroupAdapter adapter = new RuleGroupAdapter(ReplaceManager.rules, 0);

    RecyclerView recyclerView = binding.recyclerView;
    recyclerView.setAdapter(adapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    // This is added as a global layout listener, so it is called on later layout passes of the
    // view tree, not right away.
    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
        new OnceLayoutListener(recyclerView, adapter, 0)
    );

    // ItemTouchHelper takes a Callback, so SelectionController is the touch callback for this
    // list. It works on the adapter and on a PlayerCallbackAdapter that holds this activity, 9 and
    // the RecyclerView.
    SelectionController selectionController = new SelectionController(adapter, new PlayerCallbackAdapter(this, 9,recyclerView));
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(selectionController);
    itemTouchHelper.attachToRecyclerView(recyclerView);

    binding.backButton.setOnClickListener(new DeleteClickListener(this,2,adapter));
    searchView = binding.searchView;
    searchController = new SearchController(this,searchView,new MessageCallback(27));
    ConstraintSet constraintSet = new ConstraintSet();
    ConstraintLayout constraintLayout = binding.contentLayout;
    // The constraints are cloned once, before either search listener exists, so both listeners
    // hold the same ConstraintSet taken from the layout as inflated.
    constraintSet.clone(constraintLayout);
    searchView.setOnSearchClickListener(new ActionClickListener(this,constraintSet,constraintLayout,1));
    searchView.setOnCloseListener(new CallbackHandler(this,constraintSet,constraintLayout,1));
    // This runs only after the search listeners are registered, and it links the adapter to the
    // SearchController with a decoded initial query.
    searchController.setQuery(StringDecoder.decode("", ""), adapter);

    binding.menuButton.setOnClickListener(new ReplaceActionListener(this,0));
    binding.filterButton.setOnClickListener(new ReplaceActionListener(this,1));

  }

  @Override
  public final void onBackPressed() {
    // Back first collapses an expanded search view. Only when the view is already iconified does
    // the default handling close the activity.
    if (searchView.isIconified()) {
      super.onBackPressed();
    } else {
      searchView.setIconified(true);
    }
  }


  public static final int DEFAULT_VALUE = 0;


}
