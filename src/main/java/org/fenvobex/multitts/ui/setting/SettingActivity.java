/*
 * Hosts the settings screen. onCreate sets up a toolbar with an up arrow and, on first creation
 * only, places a SettingsFragment in the container. The fragment inflates the preference XML,
 * loads a key/value table from an asset into replacementMap, and attaches one listener to each
 * preference; most of these listeners receive AppSettings.INSTANCE. Static helpers check regex
 * input, showing an error dialog when it fails, and show an asset HTML page in a WebView dialog.
 * onActivityResult hands any returned intent to an ErrorTask.
 */
package org.fenvobex.multitts.ui.setting;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.binding.FrameToolbarBinding;

import app.settings.AppSettings;

import app.dialog.DismissListener;

import app.dispatch.ErrorTask;

import app.ui.entries.PreferenceClickListener;
import app.ui.entries.SettingChangeListener;

import app.http.TtsUtils;

import app.ui.CallbackHandler;

import app.speech.engine.StringDecoder;

import app.emoji.TextUtil;

import app.export.AppUtils;
import app.export.FileUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;


import java.util.HashMap;
import java.util.regex.Pattern;

import org.fenvobex.multitts.R;

// 设置页
public class SettingActivity extends androidx.appcompat.app.AppCompatActivity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FrameToolbarBinding binding = FrameToolbarBinding.inflate(getLayoutInflater());
    setContentView(binding.rootView);
    setSupportActionBar(binding.toolbar);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    // getSupportActionBar can return null, so the up arrow and the title are set only when an
    // action bar exists.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.settings);
    }

    // This happens only on a fresh start; after recreation the FragmentManager restores the
    // existing fragment, and replacing it again would throw away that restored state.
    if (savedInstanceState == null) {
      androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
      androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.container, new SettingsFragment(), null);
      transaction.commit();
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // android.R.id.home is the up arrow enabled above; it only finishes this activity. Any other
    // item goes to the default handling.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Returns true when Pattern.compile accepts the text. On any exception it shows a dialog with
   * the exception's localized message and returns false; for example, "a(b" fails to compile, so
   * the user sees the dialog and the caller gets false. A null regex also lands in the catch. The
   * Context must be able to show a dialog.
   */
  public static boolean isValidRegex(Context context, String regex) {
    try {
      Pattern.compile(regex);
      return true;
    } catch (Exception e) {
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.Base_Theme_Reader_Dialog);
      String title = context.getString(R.string.re_pattern_error_title);
      builder.setTitle(title);
      builder.setMessage(e.getLocalizedMessage());
      builder.setPositiveButton(StringDecoder.decode("", ""), new DismissListener(2));
      builder.show();
      return false;
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // requestCode and resultCode are not checked, so every result that carries an intent reaches
    // the toast and the task; only a null intent is ignored.
    if (intent == null) {
      return;
    }
    // The toast is shown before the task is queued, so it appears whatever the task's outcome.
    Toast.makeText(this, getString(R.string.restore_success), Toast.LENGTH_LONG).show();
    // The intent goes, together with this activity and 21, to an ErrorTask that runs on the
    // executor from AppUtils rather than inline here.
    AppUtils.getExecutor().execute(new ErrorTask(this, 21, intent));
  }


  /**
   * Preference screen for the activity. All wiring happens in onCreatePreferences, and each
   * instance has its own replacementMap.
   */
  public static class SettingsFragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_VALUE;
    /**
     * Raw HashMap from key to value, both trimmed, read from an asset. A repeated key keeps the
     * value from its last line.
     */
    public final HashMap replacementMap;

    static {
      DEFAULT_VALUE = 0;
      StringDecoder.decode("", "");
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      PreferenceManager preferenceManager = getPreferenceManager();
      // Inflating needs the manager that super.onCreate creates, so a null manager is reported at
      // once as a RuntimeException.
      if (preferenceManager == null) {
        throw new RuntimeException("This should be called after super.onCreate.");
      }
      Context context = requireContext();
      // The null root makes this build a fresh PreferenceScreen from R.xml.prefrence_main, and the
      // cast below depends on the XML root being a screen.
      PreferenceGroup group = preferenceManager.inflateFromResource(context, R.xml.prefrence_main, null);

      PreferenceScreen preferenceScreen = (PreferenceScreen) group;
      Preference rootPref = preferenceScreen;
      // With a rootKey, only that nested screen is shown, and a key that is missing or names a
      // preference that is not a screen throws IllegalArgumentException. With null, the whole
      // inflated tree is shown.
      if (rootKey != null) {
        rootPref = preferenceScreen.findPreference(rootKey);
        if (!(rootPref instanceof PreferenceScreen)) {
          throw new IllegalArgumentException(TtsUtils.concatThreeStrings("Preference object with key ", rootKey, " is not a PreferenceScreen"));
        }
      }

      PreferenceScreen newScreen = (PreferenceScreen) rootPref;
      setPreferenceScreen(newScreen);

      AppSettings settings = AppSettings.INSTANCE;

      // split drops trailing empty strings, so a final newline adds no entry. Each line is split
      // again with the decoded separator, which is read as a regex, and must give at least two
      // parts, or parts[1] throws and this method stops. Any parts after the second are ignored.
      String[] lines = FileUtils.readAssetText(StringDecoder.decode("", "")).split("\n");
      for (String line : lines) {
        String[] parts = line.split(StringDecoder.decode("", ""));
        this.replacementMap.put(TextUtil.trimWhitespace(parts[0]), TextUtil.trimWhitespace(parts[1]));
      }

      SwitchPreference switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));

      Context preferenceContext = requireContext();

      String packageName = preferenceContext.getPackageName();
      PowerManager pm = (PowerManager) preferenceContext.getSystemService(StringDecoder.decode("", ""));
      boolean ignoringBatteryOptimizations;
      // isIgnoringBatteryOptimizations exists only from API 23. Below that, the app counts as
      // already exempt, so the switch ends up checked and disabled.
      if (Build.VERSION.SDK_INT >= 23) {
        ignoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
      } else {
        ignoringBatteryOptimizations = true;
      }

      switchPreference.setChecked(ignoringBatteryOptimizations);
      // The switch gets a listener only while optimization is still active. Once the app is
      // exempt, the switch is disabled, so it cannot be turned back off from here.
      if (!ignoringBatteryOptimizations) {
        switchPreference.setOnPreferenceChangeListener(new BatteryListener(this));
      } else {
        switchPreference.setEnabled(false);
      }


      // The same local is reused for every switch below. findPreference returns null for an
      // unknown key, so each decoded key must name an existing SwitchPreference, or the cast or
      // the next call fails.
      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      // SwitchTListener also gets this fragment; the later switch listeners get only the settings.
      switchPreference.setOnPreferenceChangeListener(new SwitchTListener(this, settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchUListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new ProviderResult(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchQListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchXListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new Callback2(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchZListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchYListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchVListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchWListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchAListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchBListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchEListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchFListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new RuleLookup(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      // The name is unqualified, so this is this package's SpeakerListFragment, not the
      // app.ui.entries class used further down.
      switchPreference.setOnPreferenceChangeListener(new SpeakerListFragment(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new ModelManager(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchJListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      switchPreference.setOnPreferenceChangeListener(new SwitchLListener(settings));


      switchPreference = (SwitchPreference) findPreference(StringDecoder.decode("", ""));
      // Several preferences share SettingChangeListener, told apart by its int: 4 for this switch,
      // 5, 0 and 1 for the lists, and 2 and 3 for the seek bars.
      switchPreference.setOnPreferenceChangeListener(new SettingChangeListener(settings, 4));


      Preference preference = findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceClickListener(new TaskItem(this));


      preference = (EditTextPreference) findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceChangeListener(new FlagWrapper(settings));


      preference = findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceClickListener(new SettingClickListener(this));


      preference = (EditTextPreference) findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceChangeListener(new ProgressListener(this, settings));


      preference = (EditTextPreference) findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceChangeListener(new ValueChangeListener(this, settings));


      preference = (EditTextPreference) findPreference(StringDecoder.decode("", ""));
      // The app.ui.entries SpeakerListFragment serves three preferences, marked 0, 1 and 2, and
      // also receives this fragment.
      preference.setOnPreferenceChangeListener(new app.ui.entries.SpeakerListFragment(this, settings, 0));


      preference = (EditTextPreference) findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceChangeListener(new CallbackHandler(this, settings, preference, 5));


      preference = (EditTextPreference) findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceChangeListener(new app.ui.entries.SpeakerListFragment(this, settings, 1));


      ListPreference listPreference = (ListPreference) findPreference(StringDecoder.decode("", ""));
      listPreference.setOnPreferenceChangeListener(new app.ui.entries.SpeakerListFragment(this, settings, 2));


      listPreference = (ListPreference) findPreference(StringDecoder.decode("", ""));
      listPreference.setOnPreferenceChangeListener(new SettingChangeListener(settings, 5));


      listPreference = (ListPreference) findPreference(StringDecoder.decode("", ""));
      listPreference.setOnPreferenceChangeListener(new SettingChangeListener(settings, 0));


      listPreference = (ListPreference) findPreference(StringDecoder.decode("", ""));
      listPreference.setOnPreferenceChangeListener(new SettingChangeListener(settings, 1));


      SeekBarPreference seekBarPreference = (SeekBarPreference) findPreference(StringDecoder.decode("", ""));
      seekBarPreference.setOnPreferenceChangeListener(new SeekBarListener(settings));


      seekBarPreference = (SeekBarPreference) findPreference(StringDecoder.decode("", ""));
      seekBarPreference.setOnPreferenceChangeListener(new SeekBarChangeListener(settings));


      seekBarPreference = (SeekBarPreference) findPreference(StringDecoder.decode("", ""));
      seekBarPreference.setOnPreferenceChangeListener(new SettingChangeListener(settings, 2));


      SeekBarPreference localizedSeekBar = (SeekBarPreference) findPreference(StringDecoder.decode("", ""));
      // 数值过小时按系统语言设置默认值
      if (localizedSeekBar.getValue() < 32) {
        String language = AppUtils.getPreferredLocale().getLanguage();

        int languageIndex;
        // The hashCode picks a case, and equals against a decoded name confirms it, since
        // different strings can share a hash. Any other language gives -1.
        switch (language.hashCode()) {
          case 3886:
            languageIndex = language.equals(StringDecoder.decode("", "")) ? 0 : -1;
            break;
          case 3710:
            languageIndex = language.equals(StringDecoder.decode("", "")) ? 1 : -1;
            break;
          default:
            languageIndex = -1;
        }

        // Index 0 sets 60, index 1 sets 200, and -1 sets 100. For example, a stored 20 with an
        // unmatched language becomes 100.
        switch (languageIndex) {
          case 0:
            localizedSeekBar.setValue(60);
            break;
          case 1:
            localizedSeekBar.setValue(200);
            break;
          default:
            localizedSeekBar.setValue(100);
        }
      }

      localizedSeekBar.setOnPreferenceChangeListener(new SettingChangeListener(settings, 3));


      preference = findPreference(StringDecoder.decode("", ""));
      // The three entries below share PreferenceClickListener and this fragment, told apart by 0,
      // 1 and 2.
      preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));


      preference = findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));


      preference = findPreference(StringDecoder.decode("", ""));
      preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));

    }

    /**
     * The method is static, so callers pass their own Context. The asset path is a decoded prefix
     * plus assetPath, and a decoded placeholder in the page is replaced with the theme colour hex
     * before the page is loaded.
     */
    public static void showHtmlDialog(Context context, String assetPath, String title) {
      String assetURL = StringDecoder.decode("", "").concat(assetPath);
      String html = FileUtils.readAssetText(assetURL)
          .replace(StringDecoder.decode("", ""), AppUtils.getThemeColorHex(context));
      WebView webView = new WebView(context);
      webView.getSettings().setAllowFileAccess(true);
      webView.setBackgroundColor(Color.parseColor(StringDecoder.decode("", "")));
      // The base URL and history URL are null, and the MIME type and encoding come from decoded
      // strings.
      webView.loadDataWithBaseURL(null, html, StringDecoder.decode("", ""), StringDecoder.decode("", ""), null);

      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.Base_Theme_Reader_Dialog);
      builder.setTitle(title);
      // 设置 WebView 作为对话框内容视图
      builder.setView(webView);
      builder.setPositiveButton(R.string.confirm, null);

      builder.show();
    }

    /**
     * Fragments are recreated through a public no-argument constructor, so the map is created here
     * and the constructor takes no arguments.
     */
    public SettingsFragment() {
      this.replacementMap = new HashMap<>();
    }
  }

  public static final int DEFAULT_VALUE = 0;


}
