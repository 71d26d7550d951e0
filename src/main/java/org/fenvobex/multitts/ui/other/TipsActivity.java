/*
 * Shows a tips page from the app's assets in a WebView, using a language-specific file when one is
 * bundled. The language comes from the first part of the custom-voice setting, or from the
 * device's primary locale when that setting is empty. A file name built from the language replaces
 * the default name only if the asset directory lists that exact name. The page text is then filled
 * in from a template with the theme color, a decoded constant and a secure-settings value, and
 * loaded as data.
 */
package org.fenvobex.multitts.ui.other;

import app.http.TtsUtils;

import app.settings.AppSettings;

import app.binding.WebToolbarBinding;

import app.speech.engine.StringDecoder;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import app.base.HostActivity;

import java.io.IOException;

import org.fenvobex.multitts.AppContext;

import app.export.AppUtils;
import app.export.FileUtils;

import format.DiagnosticFormatter;

import app.template.TemplateRenderer;
import org.fenvobex.multitts.R;

public class TipsActivity extends HostActivity {
    public WebToolbarBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = WebToolbarBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.rootView);
        this.setupToolbar(this.binding.toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle(R.string.title_tips);
        }
        String fileName = StringDecoder.decode("", "");
        String lang = AppSettings.INSTANCE.customVoice;
        if (TextUtils.isEmpty(lang)) {
            Configuration configuration = this.getResources().getConfiguration();
            // The locale list exists only from API 24, so older versions read the single locale
            // field instead.
            lang = (Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale)
                    .getLanguage();
        } else {
            // Only the part of the setting before the first decoded separator is kept as the
            // language code.
            lang = lang.split(StringDecoder.decode("", ""))[0];
        }

        StringBuilder builder = new StringBuilder();
        // The candidate file name is built from the language code. It is only used if a file with
        // exactly that name is found in the listing below.
        DiagnosticFormatter.appendParts("", "", lang, builder);
        String localizedName = TtsUtils.appendJoined("", "", builder);
        String assetDir = StringDecoder.decode("", "");
        String[] names = FileUtils.defaultNames;
        AssetManager assets = AppContext.getContext().getAssets();
        // Switch to the language-specific page only if it is bundled in the assets
        try {
            // If listing the assets fails, the error is logged and the default file name stays, so
            // a page still loads.
            String[] files = assets.list(assetDir);
            if (files != null && files.length != 0) {
                for (String file : files) {
                    if (file.equals(localizedName)) {
                        fileName = localizedName;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
        }

        String page = FileUtils.readAssetText(StringDecoder.decode("", "") + fileName);
        // The values are filled in the same order as keys, so index 0, 1 and 2 pair with the
        // first, second and third key given to the renderer.
        String[] values = new String[3];
        String secureValue = Settings.Secure.getString(this.getContentResolver(), StringDecoder.decode("", ""));
        String[] keys = {StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")};
        values[0] = AppUtils.getThemeColorHex(this);
        values[1] = StringDecoder.decode("", "");
        values[2] = secureValue;
        page = TemplateRenderer.render(page, keys, values, 0);
        WebView webView = this.binding.webView;
        // File access is turned on for this WebView before the rendered page is loaded with a null
        // base URL and a decoded MIME type and encoding.
        webView.getSettings().setAllowFileAccess(true);
        webView.setBackgroundColor(Color.parseColor(StringDecoder.decode("", "")));
        webView.loadDataWithBaseURL(null, page, StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The binding is dropped when the activity is destroyed, so this field no longer holds the
        // destroyed views.
        this.binding = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
