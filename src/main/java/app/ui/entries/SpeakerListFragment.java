/*
 * Checks and stores string preferences by type. Type 1 takes a name, rejects it if empty, and
 * otherwise shows a dialog with the name and the segments Ner returns for it before saving it.
 * Type 0 saves an output path only if SettingActivity.isValidRegex accepts it. Any other type
 * saves a custom voice string and shows a toast. A false return makes the preference keep its old
 * value.
 */
package app.ui.entries;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.DismissListener;
import app.settings.AppSettings;
import app.speech.engine.StringDecoder;
import text.BuilderUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.Preference;
import java.util.List;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.jni.Ner;
import org.fenvobex.multitts.ui.setting.SettingActivity;
import org.fenvobex.multitts.R;


public final class SpeakerListFragment implements Preference.OnPreferenceChangeListener {

    public final int type;
    public final SettingActivity.SettingsFragment activity;
    public final AppSettings settings;

    public SpeakerListFragment(SettingActivity.SettingsFragment activity, AppSettings settings, int type) {
        this.type = type;
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AppSettings s = settings;
        SettingActivity.SettingsFragment activity = this.activity;

        switch (type) {
            case 1 -> {
                activity.getClass();
                String name = (String) newValue;

                // A null or empty name returns false, which leaves the stored value unchanged and
                // shows no dialog.
                if (!TextUtils.isEmpty(name)) {
                    Context context = activity.requireContext();

                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_segment, null);
                    TextView tvName = view.findViewById(R.id.seg_name);
                    TextView tvSeg = view.findViewById(R.id.seg_result);
                    tvName.setText(String.format(StringDecoder.decode("", ""), name));

                    Ner ner = new Ner();
                    List<String> segment = ner.a(name);
                    ner.b();
                    // sb starts with two spaces, so deleting the last two characters after the
                    // loop never gives a negative range. With no segments the result is an empty
                    // string.
                    StringBuilder sb = new StringBuilder("  ");
                    for (String str : segment) {
                        BuilderUtil.appendAll(str, "", "", sb);
                    }
                    sb.delete(sb.length() - 2, sb.length());
                    tvSeg.setText(sb.toString());

                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
                    builder.setView(view);
                    // The dialog is shown and the name is saved in the same call, without waiting
                    // for the button.
                    builder.setPositiveButton(StringDecoder.decode("", ""), new DismissListener(3));
                    builder.show();
                    s.getClass();
                    AppContext.saveString(StringDecoder.decode("", ""), name);
                    return true;
                }
                return false;
            }
            case 0 -> {
                Context context = activity.requireContext();
                String outputPath = (String) newValue;
                if (SettingActivity.isValidRegex(context, outputPath)) {
                    s.getClass();
                    // If the validator accepted a null path, it is stored as an empty string, so
                    // this branch never writes null into s.outputPath.
                    if (outputPath == null) {
                        outputPath = "";
                    }
                    s.outputPath = outputPath;
                    AppContext.saveString(StringDecoder.decode("", ""), s.outputPath);
                    return true;
                }
                return false;
            }
            default -> {
                activity.getClass();
                String customVoice = (String) newValue;
                // Unlike the other branches, this one accepts and saves any value, including an
                // empty or null string.
                s.customVoice = customVoice;
                AppContext.saveString(StringDecoder.decode("", ""), customVoice);
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity.requireContext(), activity.requireContext().getString(R.string.custom_voice_saved), 0).show();
                return true;
            }
        }
    }
}
