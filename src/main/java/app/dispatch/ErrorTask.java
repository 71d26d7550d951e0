/*
 * Runnable whose action is chosen by kind. Kind 18 appends a text line to a LogAdapter. Any other
 * kind zips a list of speakers into the external cache directory and offers the file through a
 * share chooser. target and data are cast to the types the kind expects, so a mismatch throws
 * ClassCastException when run.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import app.export.AppUtils;
import app.screens.LogAdapter;
import app.speaker.ErrorToast;
import app.speaker.SpeakerListFragment;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class ErrorTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object data;

    public ErrorTask(Object target, int kind, Object data) {
        this.target = target;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18 -> ((LogAdapter) target).addLine((String) data);
            default -> {
                SpeakerListFragment fragment = (SpeakerListFragment) target;
                List<Speaker> speakers = (List<Speaker>) data;
                Context context = fragment.requireContext();
                try {
                    // The name joins the first speaker's group and the count, so group "en" with 3
                    // speakers gives "en-3.zip". An empty list throws here and is caught below.
                    File file = new File(context.getExternalCacheDir(), speakers.get(0).group + "-" + speakers.size() + ".zip");
                    AppUtils.zipGroupSpeakers(file, speakers);
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("application/zip");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(intent, null));
                } catch (Exception e) {
                    // Any failure, from naming, zipping or sharing, is shown as a toast on the UI
                    // thread.
                    fragment.requireActivity().runOnUiThread(new ErrorToast(context, e, 1));
                }
            }
        }
    }
}
