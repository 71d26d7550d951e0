package org.fenvobex.multitts.ui.setting;

import B0.F_2;

import app.binding.FrameToolbarBinding;

import app.settings.AppSettings;

import dialogs.DismissListener;

import app.dispatch.ErrorTask;

import app.ui.entries.PreferenceChangeListener;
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
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import j0.J_2;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.fenvobex.multitts.R;

// 设置页
public class SettingActivity extends h.n_2 {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FrameToolbarBinding binding = FrameToolbarBinding.inflate(getLayoutInflater());
    setContentView(binding.root);
    C(binding.toolbar);
    Z1.o_2 actionBar = u();
    if (actionBar != null) {
      actionBar.Z(true);
      actionBar.f0(R.string.settings);
    }

    if (savedInstanceState == null) {
      J_2 fragmentManager = ((j0.u_2) t.b).d;
      j0.a_2 transaction = new j0.a_2(fragmentManager);
      transaction.j(R.id.container, new SettingsFragment(), null);
      transaction.e(false);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static boolean isValidRegex(Context context, String regex) {
    try {
      Pattern.compile(regex);
      return true;
    } catch (Exception e) {
      F_2 builder = new F_2(context, R.style.Base_Theme_Reader_Dialog);
      String title = context.getString(R.string.re_pattern_error_title);
      h.i params = (h.i) builder.b;
      params.d = title;
      params.f = e.getLocalizedMessage();
      builder.o(StringDecoder.decode("", ""), new DismissListener(2));
      builder.q();
      return false;
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (intent == null) {
      return;
    }
    Toast.makeText(this, getString(R.string.restore_success), Toast.LENGTH_LONG).show();
    AppUtils.getExecutor().execute(new ErrorTask(this, 21, intent));
  }


  public static class SettingsFragment extends w1.s_2 {
    public static final int DEFAULT_VALUE;
    public final HashMap replacementMap;

    static {
      DEFAULT_VALUE = 0;
      StringDecoder.decode("", "");
    }

    @Override
    public final void T(String rootKey) {
      w1.x_2 preferenceManager = Z;
      if (preferenceManager == null) {
        throw new RuntimeException("This should be called after super.onCreate.");
      }
      Context context = M();
      preferenceManager.e = true;
      w1.w_2 preferenceInflater = new w1.w_2(context, preferenceManager);
      XmlResourceParser parser = context.getResources().getXml(R.xml.prefrence_main);

      PreferenceGroup group;
      try {
        group = preferenceInflater.c(parser);
      } finally {
        parser.close();
      }

      PreferenceScreen preferenceScreen = (PreferenceScreen) group;
      Preference rootPref = preferenceScreen;
      rootPref.k(preferenceManager);
      SharedPreferences.Editor editor = preferenceManager.d;
      if (editor != null) {
        editor.apply();
      }

      preferenceManager.e = false;
      if (rootKey != null) {
        rootPref = preferenceScreen.A(rootKey);
        if (!(rootPref instanceof PreferenceScreen)) {
          throw new IllegalArgumentException(TtsUtils.concatThreeStrings("Preference object with key ", rootKey, " is not a PreferenceScreen"));
        }
      }

      PreferenceScreen newScreen = (PreferenceScreen) rootPref;
      w1.x_2 manager = Z;
      PreferenceGroup oldScreen = manager.g;
      if (newScreen != oldScreen) {
        if (oldScreen != null) {
          oldScreen.o();
        }

        manager.g = newScreen;
        if (newScreen != null) {
          l0 = true;
          if (m0) {
            Handler handler = this.o0;
            if (!handler.hasMessages(1)) {
              handler.obtainMessage(1).sendToTarget();
            }
          }
        }
      }

      AppSettings settings = AppSettings.INSTANCE;

      String[] lines = FileUtils.readAssetText(StringDecoder.decode("", "")).split("\n");
      for (String line : lines) {
        String[] parts = line.split(StringDecoder.decode("", ""));
        this.replacementMap.put(TextUtil.trimWhitespace(parts[0]), TextUtil.trimWhitespace(parts[1]));
      }

      SwitchPreference switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));

      Context preferenceContext = M();

      String packageName = preferenceContext.getPackageName();
      PowerManager pm = (PowerManager) preferenceContext.getSystemService(StringDecoder.decode("", ""));
      boolean ignoringBatteryOptimizations;
      if (Build.VERSION.SDK_INT >= 23) {
        ignoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
      } else {
        ignoringBatteryOptimizations = true;
      }

      switchPreference.t = ignoringBatteryOptimizations;
      if (!ignoringBatteryOptimizations) {
        switchPreference.e = new BatteryListener(this);
      } else {
        switchPreference.A(true);
        if (switchPreference.p) {
          switchPreference.p = false;
          switchPreference.i(switchPreference.x());
          switchPreference.h();
        }

      }


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchTListener(this, settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchUListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new ProviderResult(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchQListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchXListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new Callback2(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchZListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchYListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchVListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchWListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchAListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchBListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchEListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchFListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new RuleLookup(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SpeakerListFragment(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new ModelManager(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchJListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SwitchLListener(settings);


      switchPreference = (SwitchPreference) S(StringDecoder.decode("", ""));
      switchPreference.e = new SettingChangeListener(settings, 4);


      Preference preference = S(StringDecoder.decode("", ""));
      preference.f = new TaskItem(this);


      preference = (EditTextPreference) S(StringDecoder.decode("", ""));
      preference.e = new FlagWrapper(settings);


      preference = S(StringDecoder.decode("", ""));
      preference.f = new SettingClickListener(this);


      preference = (EditTextPreference) S(StringDecoder.decode("", ""));
      preference.e = new ProgressListener(this, settings);


      preference = (EditTextPreference) S(StringDecoder.decode("", ""));
      preference.e = new ValueChangeListener(this, settings);


      preference = (EditTextPreference) S(StringDecoder.decode("", ""));
      preference.e = new PreferenceChangeListener(this, settings, 0);


      preference = (EditTextPreference) S(StringDecoder.decode("", ""));
      preference.e = new CallbackHandler(this, settings, preference, 5);


      preference = (EditTextPreference) S(StringDecoder.decode("", ""));
      preference.e = new PreferenceChangeListener(this, settings, 1);


      ListPreference listPreference = (ListPreference) S(StringDecoder.decode("", ""));
      listPreference.e = new PreferenceChangeListener(this, settings, 2);


      listPreference = (ListPreference) S(StringDecoder.decode("", ""));
      listPreference.e = new SettingChangeListener(settings, 5);


      listPreference = (ListPreference) S(StringDecoder.decode("", ""));
      listPreference.e = new SettingChangeListener(settings, 0);


      listPreference = (ListPreference) S(StringDecoder.decode("", ""));
      listPreference.e = new SettingChangeListener(settings, 1);


      SeekBarPreference seekBarPreference = (SeekBarPreference) S(StringDecoder.decode("", ""));
      seekBarPreference.e = new SeekBarListener(settings);


      seekBarPreference = (SeekBarPreference) S(StringDecoder.decode("", ""));
      seekBarPreference.e = new SeekBarChangeListener(settings);


      seekBarPreference = (SeekBarPreference) S(StringDecoder.decode("", ""));
      seekBarPreference.e = new SettingChangeListener(settings, 2);


      SeekBarPreference localizedSeekBar = (SeekBarPreference) S(StringDecoder.decode("", ""));
      // 数值过小时按系统语言设置默认值
      if (localizedSeekBar.N < 32) {
        String language = AppUtils.getPreferredLocale().getLanguage();

        int languageIndex;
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

        switch (languageIndex) {
          case 0:
            localizedSeekBar.A(60, true);
            break;
          case 1:
            localizedSeekBar.A(200, true);
            break;
          default:
            localizedSeekBar.A(100, true);
        }
      }

      localizedSeekBar.e = new SettingChangeListener(settings, 3);


      preference = S(StringDecoder.decode("", ""));
      preference.f = new PreferenceClickListener(this, 0);


      preference = S(StringDecoder.decode("", ""));
      preference.f = new PreferenceClickListener(this, 1);


      preference = S(StringDecoder.decode("", ""));
      preference.f = new PreferenceClickListener(this, 2);

    }

    public static void showHtmlDialog(Context context, String assetPath, String title) {
      String assetURL = StringDecoder.decode("", "").concat(assetPath);
      String html = FileUtils.readAssetText(assetURL)
          .replace(StringDecoder.decode("", ""), AppUtils.getThemeColorHex(context));
      WebView webView = new WebView(context);
      webView.getSettings().setAllowFileAccess(true);
      webView.setBackgroundColor(Color.parseColor(StringDecoder.decode("", "")));
      webView.loadDataWithBaseURL(null, html, StringDecoder.decode("", ""), StringDecoder.decode("", ""), null);

      F_2 builder = new F_2(context, R.style.Base_Theme_Reader_Dialog);
      h.i params = (h.i) builder.b;
      params.d = title;
      // 设置 WebView 作为对话框内容视图
      params.s = webView;
      params.g = params.a.getText(2131886420);
      params.h = null;

      builder.q();
    }

    public SettingsFragment() {
      this.replacementMap = new HashMap<>();
    }
  }

  public static final int DEFAULT_VALUE = 0;


}
