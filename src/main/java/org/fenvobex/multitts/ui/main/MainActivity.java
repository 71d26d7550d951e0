/*
 * Main screen: a navigation drawer around a paged view of engines, with a search field in the
 * header and an audio panel as the drawer's header view. onCreate wires the views and listeners,
 * then starts observing the speaker list once the view model has been fetched on a background
 * executor. The search controller is created lazily on the first search and handed to the engine
 * adapter and to the speaker list fragments attached at that time. handleAction sends an action
 * intent to TTSService, whose onStartCommand maps it to a player task.
 */
package org.fenvobex.multitts.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.binding.DrawerContentBinding;
import app.binding.DrawerNavBinding;
import app.dispatch.PlayerHost;
import app.export.AppUtils;
import app.http.TaskHolder;
import app.search.SearchController;
import app.search.SuggestionProvider;
import app.settings.AppSettings;
import app.speaker.EngineAdapter;
import app.speaker.SettingSeekListener;
import app.speaker.SpeakerDiffObserver;
import app.speaker.SpeakerListFragment;
import app.speaker.SpeakerViewModel;
import app.speaker.util.SpeakerUtil;
import app.ui.CallbackHandler;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.service.TTSService;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.main.dialog.FileSwipeCallback;
import org.fenvobex.multitts.ui.main.dialog.SpeedSeekBarListener;
import org.fenvobex.multitts.ui.main.dialog.TtsStartClickListener;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SuggestionProvider {
    public static int maxCount = 0;
    public AccessibilityManager accessibilityManager;
    public PlayerHost playerHost;
    public DrawerNavBinding navBinding;
    public DrawerContentBinding binding;
    public ViewPager2 viewPager;
    public EngineAdapter adapter;
    public SearchController searchController;
    /**
     * The file list adapter of the audio panel. It is a different class from the pager's adapter
     * but shares its simple name, so it is written with its full name.
     */
    public app.ui.EngineAdapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navBinding = DrawerNavBinding.inflate(getLayoutInflater());
        setContentView(navBinding.rootView);
        binding = navBinding.content;
        setSupportActionBar(binding.header.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Passed to the speed seek bar's listener in setupAudioPanel.
        accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);

        navBinding.navigationView.setNavigationItemSelectedListener(this);
        binding.header.menuButton.setOnClickListener(v -> navBinding.drawerLayout.openDrawer(GravityCompat.START));
        // The search controller is built only when the search view is first clicked.
        binding.header.searchView.setOnSearchClickListener(v -> openSearch());

        viewPager = binding.viewPager;
        // searchController is still null here; openSearch sets it on the adapter later through
        // adapter.host.
        adapter = new EngineAdapter(this, searchController);
        viewPager.setAdapter(adapter);
        // inflateHeaderView adds the panel as the drawer header and returns it, so the panel's
        // views are looked up from the returned view.
        setupAudioPanel(navBinding.navigationView.inflateHeaderView(R.layout.main_audio_panel));

        // the engines and their speaker counts are read from the database off the main thread
        SpeakerDiffObserver observer = new SpeakerDiffObserver(this, adapter);
        ViewModelProvider provider = new ViewModelProvider(this);
        // LiveData.observe must be called on the main thread, so the observer is attached through
        // runOnUiThread after the view model is fetched on the executor.
        AppUtils.getExecutor().execute(() -> {
            SpeakerViewModel model = provider.get(SpeakerViewModel.class);
            runOnUiThread(() -> model.speakers.observe(this, observer));
        });
    }

    public void openSearch() {
        // Only the first call builds the controller and hands it to the adapter and the attached
        // speaker list fragments; later calls only expand the search view.
        if (searchController == null) {
            searchController = new SearchController(this, binding.header.searchView, this);
            adapter.host = searchController;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SpeakerListFragment) {
                    ((SpeakerListFragment) fragment).listener = searchController;
                    // Only a resumed fragment gets its query set to its own group key.
                    if (fragment.isResumed()) {
                        searchController.setQuery(((SpeakerListFragment) fragment).groupKey, (SpeakerListFragment) fragment);
                    }
                }
            }
        }
        searchController.setExpanded(true);
    }

    public void setupAudioPanel(View panel) {
        AppSettings settings = AppSettings.INSTANCE;
        SeekBar queueSeek = panel.findViewById(R.id.audio_queue_seek);
        // Each setting is scaled to a progress value. The queue limit is divided by 6 with integer
        // division, so 30 gives 5 and 20 gives 3.
        queueSeek.setProgress(settings.queueLimit / 6);
        // The last argument tells the shared listener which setting it changes: 0 is the queue, 1
        // the volume and 2 the history.
        queueSeek.setOnSeekBarChangeListener(new SettingSeekListener(this, panel.findViewById(R.id.audio_queue_label), 0));
        SeekBar volumeSeek = panel.findViewById(R.id.audio_volume_seek);
        // The volume level is truncated to an int.
        volumeSeek.setProgress((int) settings.volumeLevel);
        volumeSeek.setOnSeekBarChangeListener(new SettingSeekListener(this, panel.findViewById(R.id.audio_volume_label), 1));
        SeekBar historySeek = panel.findViewById(R.id.audio_history_seek);
        // History progress counts up from 50 in steps of 2: a limit of 100 gives 25, and 50 gives
        // 0.
        historySeek.setProgress((settings.historyLimit - 50) / 2);
        historySeek.setOnSeekBarChangeListener(new SettingSeekListener(this, panel.findViewById(R.id.audio_history_label), 2));
        SeekBar speedSeek = panel.findViewById(R.id.audio_speed_seek);
        // The speed ratio is shown in hundredths, so 1.25 gives 125.
        speedSeek.setProgress((int) (settings.speedRatio * 100));
        speedSeek.setOnSeekBarChangeListener(new SpeedSeekBarListener(this, accessibilityManager, this, settings));

        TextView nonePicked = panel.findViewById(R.id.audio_none_picked);
        File[] files = getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
        // listFiles returns null when the folder cannot be read, and that case becomes an empty
        // list. The files are copied into an ArrayList so the list can change, since Arrays.asList
        // is fixed-size and List.of cannot change at all.
        ArrayList<File> items = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        fileAdapter = new app.ui.EngineAdapter(items, new CallbackHandler(this, nonePicked, this, 6));
        // The no-selection label shows while the adapter's selection set is empty.
        nonePicked.setVisibility(((java.util.Set) fileAdapter.selection).isEmpty() ? View.VISIBLE : View.INVISIBLE);
        RecyclerView fileList = panel.findViewById(R.id.audio_files);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(fileAdapter);
        // Swipes on the file list go to FileSwipeCallback, which works on the same adapter.
        new ItemTouchHelper(new FileSwipeCallback(fileAdapter)).attachToRecyclerView(fileList);
        // The stop button's listener gets the same adapter, settings and label as the rest of the
        // panel.
        panel.findViewById(R.id.audio_stop).setOnClickListener(new TtsStartClickListener(this, fileAdapter, settings, nonePicked, this));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed before the item is handled, and the returned boolean tells the
        // navigation view whether to show the item as selected.
        navBinding.drawerLayout.closeDrawer(GravityCompat.START);
        return new TaskHolder(30, this).onMenuItemSelected((MenuBuilder) navBinding.navigationView.getMenu(), item);
    }

    @Override
    public List suggest(String group) {
        // Returns one name per speaker of the group, in load order, with null names included.
        ArrayList<String> names = new ArrayList<>();
        for (Speaker speaker : SpeakerUtil.loadSpeakersByGroup(group)) {
            names.add(speaker.name);
        }
        return names;
    }

    public void handleAction(String action) {
        // The action should be one of TTSService's ACTION_ constants; any other string reaches
        // onStartCommand as kind -1 and posts nothing.
        Intent intent = new Intent(this, TTSService.class);
        intent.setAction(action);
        startService(intent);
    }
}
