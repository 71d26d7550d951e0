/*
 * Shows RoleRuleManager.roles as a searchable list, built the same way as the replace-rule screen.
 * onCreate binds a RuleGroupAdapter to a RecyclerView, attaches an ItemTouchHelper through a
 * SelectionController, gives the back button both a click and a long-press handler, and wires the
 * search view and the menu button. The searchView field is shared with onBackPressed, which closes
 * an open search before it leaves the activity.
 */
package org.fenvobex.multitts.ui.role;

import androidx.constraintlayout.widget.ConstraintSet;

import app.speaker.ActionClickListener;

import app.binding.SearchRecyclerBinding;

import app.callback.MessageCallback;

import app.dispatch.PlayerCallbackAdapter;

import app.tts.handler.DeleteClickListener;

import app.replace.ui.OnceLayoutListener;
import app.replace.ui.RuleGroupAdapter;

import app.ui.CallbackHandler;
import app.ui.LongClickListener;

import app.search.SearchController;

import app.selection.SelectionController;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import menu.MenuClickListener;

import app.role.match.RoleRuleManager;


// 角色列表
public class RoleActivity extends AppCompatActivity {

  public SearchController searchController;
  public SearchView searchView;
  public AccessibilityManager accessibilityManager;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SearchRecyclerBinding binding = SearchRecyclerBinding.inflate(getLayoutInflater());
    setContentView(binding.rootView);
    setSupportActionBar(binding.toolbar);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    // There is no null check here; it relies on setSupportActionBar having just made the toolbar
    // the action bar.
    actionBar.setDisplayShowTitleEnabled(false);

    // The service found under the decoded name is cast to AccessibilityManager, so a service of
    // another type would fail the cast.
    accessibilityManager = (AccessibilityManager)
        getSystemService(StringDecoder.decode("", ""));

    // The adapter reads RoleRuleManager.roles directly, and the same 1 goes to OnceLayoutListener,
    // where ReplaceActivity uses 0 for both.
    RuleGroupAdapter adapter = new RuleGroupAdapter(RoleRuleManager.roles,1);

    RecyclerView recyclerView = binding.recyclerView;
    recyclerView.setAdapter(adapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
        new OnceLayoutListener(recyclerView, adapter, 1)
    );

    // SelectionController acts as the ItemTouchHelper callback for this list. Here its
    // PlayerCallbackAdapter is built with 12, not the 9 used in ReplaceActivity.
    SelectionController selectionController = new SelectionController(adapter, new PlayerCallbackAdapter(this,12,recyclerView));
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(selectionController);
    itemTouchHelper.attachToRecyclerView(recyclerView);
    View backBtn = binding.backButton;
    // A click goes to DeleteClickListener with 6, and a long press goes to LongClickListener with
    // 2; both act on the adapter.
    backBtn.setOnClickListener(new DeleteClickListener(this,6,adapter));
    backBtn.setOnLongClickListener(new LongClickListener(this,2,adapter));
    searchView = binding.searchView;
    searchController = new SearchController(this,searchView,new MessageCallback(28));
    ConstraintSet constraintSet = new ConstraintSet();
    ConstraintLayout constraintLayout = binding.contentLayout;
    // The constraints are cloned once, before the open and close handlers receive the same
    // ConstraintSet; here those handlers are built with 4 and 3.
    constraintSet.clone(constraintLayout);
    searchView.setOnSearchClickListener(new ActionClickListener(this,constraintSet,constraintLayout,4));
    searchView.setOnCloseListener(new CallbackHandler(this,constraintSet,constraintLayout,3));
    searchController.setQuery(StringDecoder.decode("", ""), adapter);

    // Only the menu button is wired, to MenuClickListener with 6; unlike ReplaceActivity, no
    // filter button is set up here.
    binding.menuButton.setOnClickListener(new MenuClickListener(6,this));


  }

  @Override
  public final void onBackPressed() {
    // While the search view is expanded, back only collapses it, and a second back then finishes
    // the activity.
    if (searchView.isIconified()) {
      super.onBackPressed();
    } else {
      searchView.setIconified(true);
    }
  }

  public static final int DEFAULT_VALUE = 0;


}
