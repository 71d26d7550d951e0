package org.fenvobex.multitts.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import app.binding.DrawerContentBinding;
import app.binding.DrawerNavBinding;
import app.dispatch.PlayerHost;
import app.http.TaskHolder;
import app.search.SearchController;
import app.search.SuggestionProvider;
import app.speaker.EngineAdapter;
import app.speaker.SpeakerDiffObserver;
import app.speaker.SpeakerViewModel;
import app.speaker.util.SpeakerUtil;

import org.fenvobex.multitts.service.TTSService;
import org.fenvobex.multitts.tts.speaker.Speaker;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SuggestionProvider {
    public static int maxCount = 0;
    public AccessibilityManager accessibilityManager;
    public PlayerHost playerHost;
    public DrawerNavBinding navBinding;
    public DrawerContentBinding binding;
    public ViewPager2 viewPager;
    public EngineAdapter adapter;
    public SearchController searchController;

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
        accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);

        navBinding.navigationView.setNavigationItemSelectedListener(this);
        binding.header.menuButton.setOnClickListener(v -> navBinding.drawerLayout.openDrawer(GravityCompat.START));

        searchController = new SearchController(this, binding.header.searchView, this);
        viewPager = binding.viewPager;
        adapter = new EngineAdapter(this, searchController);
        viewPager.setAdapter(adapter);

        SpeakerViewModel model = new ViewModelProvider(this).get(SpeakerViewModel.class);
        model.speakers.observe(this, new SpeakerDiffObserver(this, adapter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpeakerViewModel.reload();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        navBinding.drawerLayout.closeDrawer(GravityCompat.START);
        return new TaskHolder(30, this).onMenuItemSelected((MenuBuilder) navBinding.navigationView.getMenu(), item);
    }

    @Override
    public List suggest(String group) {
        ArrayList<String> names = new ArrayList<>();
        if (group == null) {
            return names;
        }
        for (Speaker speaker : SpeakerUtil.loadSpeakersByGroup(group)) {
            names.add(speaker.name);
        }
        return names;
    }

    public void handleAction(String action) {
        Intent intent = new Intent(this, TTSService.class);
        intent.setAction(action);
        startService(intent);
    }
}
