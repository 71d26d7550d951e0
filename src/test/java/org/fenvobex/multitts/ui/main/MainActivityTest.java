/*
 * Builds MainActivity under Robolectric and checks three parts of it. First, the engine tabs that
 * follow each list pushed through SpeakerDiffObserver. Second, the drawer items that start
 * screens, start the service or clear a setting. Third, the background audio list, whose clicks
 * store a file path in the settings and start TTSService. Started activities and services are read
 * back from Robolectric's shadows rather than actually launched.
 */
package org.fenvobex.multitts.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.settings.AppSettings;
import app.speaker.SpeakerDiffObserver;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.service.TTSService;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.ui.engine.EngineActivity;
import org.fenvobex.multitts.ui.other.LogsActivity;
import org.fenvobex.multitts.ui.other.TipsActivity;
import org.fenvobex.multitts.ui.replace.ReplaceActivity;
import org.fenvobex.multitts.ui.role.RoleActivity;
import org.fenvobex.multitts.ui.setting.SettingActivity;
import org.fenvobex.multitts.ui.zalvitra.ZalviTraActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void engineListGivesOneNamedTabPerEngine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The observer is built on the activity's own adapter, so its onChanged calls update the
        // same tabs and adapter the test reads.
        SpeakerDiffObserver observer = new SpeakerDiffObserver(activity, activity.adapter);
        TabLayout tabs = activity.findViewById(R.id.drawer_tabs);
        assertEquals(0, tabs.getTabCount());

        // Tabs follow list order and show each engine's name, not its id: two engines give two
        // tabs and two adapter items.
        observer.onChanged(List.of(new Engine("e1", "Cloud voice"), new Engine("e2", "Local voice")));
        assertEquals(2, tabs.getTabCount());
        assertEquals("Cloud voice", tabs.getTabAt(0).getText().toString());
        assertEquals("Local voice", tabs.getTabAt(1).getText().toString());
        assertEquals(2, activity.adapter.getItemCount());

        // A new list replaces the tabs rather than adding to them. Without e1, "Local voice"
        // becomes the only tab, at index 0.
        observer.onChanged(List.of(new Engine("e2", "Local voice")));
        assertEquals(1, tabs.getTabCount());
        assertEquals("Local voice", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void drawerItemsStartTheirScreensAndTheService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = activity.navBinding.navigationView.getMenu();
        // ids and screens are parallel arrays: the item at index i must start the activity at
        // index i, so the two must change together.
        int[] ids = {R.id.nav_engine, R.id.nav_replace, R.id.nav_role, R.id.nav_setting, R.id.nav_zalvitra,
                R.id.nav_tips, R.id.nav_logs};
        Class<?>[] screens = {EngineActivity.class, ReplaceActivity.class, RoleActivity.class, SettingActivity.class,
                ZalviTraActivity.class, TipsActivity.class, LogsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // performIdentifierAction returns true only when the item was handled.
            // getNextStartedActivity takes that intent off the shadow's queue, so each pass of the
            // loop sees its own intent.
            assertTrue(menu.performIdentifierAction(ids[i], 0));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        // Started services are recorded on the application's shadow, not on the activity's.
        menu.performIdentifierAction(R.id.nav_service_start, 0);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TTSService.class.getName(), service.getComponent().getClassName());

        // ignoredWords is given a non-empty mutable set first, so finding it empty afterwards
        // shows that the clear-cache item emptied it.
        AppSettings.INSTANCE.setIgnoredWords(new HashSet<>(Set.of("word")));
        menu.performIdentifierAction(R.id.nav_clear_cache, 0);
        assertTrue(AppSettings.INSTANCE.ignoredWords.isEmpty());
        // The toast text must equal the string resource with that id.
        assertEquals(activity.getString(2131886500), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingABackgroundAudioFileSelectsItAndStopClearsIt() throws Exception {
        // The file is written under the app's external music directory before the activity is
        // built, so the list shows it at position 0.
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File song = new File(music, "rain.mp3");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView files = activity.findViewById(R.id.audio_files);
        View nonePicked = activity.findViewById(R.id.audio_none_picked);
        // Measuring, laying out to 1000 by 1000 and idling the main looper make the RecyclerView
        // bind its view holders. Without these steps findViewHolderForAdapterPosition(0) returns
        // null.
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        shadowOf(Looper.getMainLooper()).idle();

        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the first row stores the song's absolute path in selectedLanguages, hides the
        // nothing-picked view and starts TTSService.
        assertTrue(AppSettings.INSTANCE.selectedLanguages.contains(song.getAbsolutePath()));
        assertEquals(View.INVISIBLE, nonePicked.getVisibility());
        assertEquals(TTSService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // The stop control empties selectedLanguages and shows the nothing-picked view again.
        activity.findViewById(R.id.audio_stop).performClick();
        assertTrue(AppSettings.INSTANCE.selectedLanguages.isEmpty());
        assertEquals(View.VISIBLE, nonePicked.getVisibility());
    }
}
