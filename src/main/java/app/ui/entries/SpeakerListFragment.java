package app.ui.entries;

import B0.F_2;

import app.dialog.DismissListener;
import app.settings.AppSettings;
import app.speech.engine.StringDecoder;
import app.text.SegmentAppender;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import h.i;

import java.io.Serializable;
import java.util.List;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.jni.Ner;
import org.fenvobex.multitts.ui.setting.SettingActivity;

import app.preference.m_2;

public final class SpeakerListFragment implements m_2 {

    public final int type;
    public final SettingActivity.SettingsFragment activity;
    public final AppSettings settings;

    public SpeakerListFragment(SettingActivity.SettingsFragment activity, AppSettings settings, int type) {
        this.type = type;
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public boolean a(Serializable newValue) {
        AppSettings s = settings;
        SettingActivity.SettingsFragment activity = this.activity;

        switch (type) {
            case 1 -> {
                activity.getClass();
                String name = (String) newValue;

                if (!TextUtils.isEmpty(name)) {
                    Context context = activity.M();

                    View view = LayoutInflater.from(context).inflate(2131492927, null);
                    TextView tvName = view.findViewById(2131296729);
                    TextView tvSeg = view.findViewById(2131296731);
                    tvName.setText(String.format(StringDecoder.decode("", ""), name));

                    Ner ner = new Ner();
                    List<String> segment = ner.a(name);
                    ner.b();
                    StringBuilder sb = new StringBuilder("  ");
                    for (String str : segment) {
                        SegmentAppender.appendPathSegments(str, "", "", sb);
                    }
                    sb.delete(sb.length() - 2, sb.length());
                    tvSeg.setText(sb.toString());

                    F_2 builder = new F_2(context, 2131952286);
                    ((i) builder.b).s = view;
                    builder.o(StringDecoder.decode("", ""), new DismissListener(3));
                    builder.q();
                    s.getClass();
                    AppContext.saveString(StringDecoder.decode("", ""), name);
                    return true;
                }
                return false;
            }
            case 0 -> {
                Context context = activity.M();
                String outputPath = (String) newValue;
                if (SettingActivity.isValidRegex(context, outputPath)) {
                    s.getClass();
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
                s.customVoice = customVoice;
                AppContext.saveString(StringDecoder.decode("", ""), customVoice);
                Toast.makeText(activity.M(), activity.M().getString(2131886453), 0).show();
                return true;
            }
        }
    }
}
