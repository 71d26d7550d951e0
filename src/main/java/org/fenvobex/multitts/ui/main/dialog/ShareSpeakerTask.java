/*
 * Exports a speaker as a file and opens the system share chooser, or shows a notice, depending on
 * mode. Mode 0 posts a mode-1 copy of itself to the UI thread to show a toast. It then empties the
 * external cache directory, zips the speaker into a file named from its group and code, and starts
 * a chooser with a FileProvider URI. Any exception is logged and shown through ErrorToast on the
 * UI thread. Any other mode shows a toast with the speaker's name.
 */
package org.fenvobex.multitts.ui.main.dialog;

import app.speech.engine.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import app.export.FileUtils;
import app.export.AppUtils;
import app.speaker.ErrorToast;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.R;

public final class ShareSpeakerTask implements Runnable {
    /**
     * 0 performs the export, and any other value only shows the toast.
     */
    public final int mode;
    public final Context context;
    public final Speaker speaker;

    public ShareSpeakerTask(Context context, Speaker speaker, int mode) {
        this.mode = mode;
        this.context = context;
        this.speaker = speaker;
    }

    @Override
    public final void run() {
        Context context = this.context;
        Speaker speaker = this.speaker;
        switch (mode) {
            case 0:
                Activity activity = (Activity) context;
                try {
                    // Nothing is done once the activity is finishing.
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new ShareSpeakerTask(context, speaker, 1));
                        // The cache is cleared before writing, so any earlier exports there are
                        // removed.
                        FileUtils.clearDirectory(context.getExternalCacheDir());
                        File sourceFile = new File(context.getExternalCacheDir().getAbsolutePath(),
                                speaker.group + StringDecoder.decode("", "") + speaker.code
                                + StringDecoder.decode("", ""));
                        AppUtils.zipSpeaker(speaker, sourceFile);
                        Intent shareIntent = new Intent(StringDecoder.decode("", ""));
                        Uri imageUri = FileProvider.getUriForFile(context, StringDecoder.decode("", ""), sourceFile);
                        shareIntent.putExtra(StringDecoder.decode("", ""), imageUri);
                        shareIntent.setType(StringDecoder.decode("", ""));
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The read grant lets the receiving app open the FileProvider URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_chooser_title)));
                    }
                } catch (Exception e) {
                    AppUtils.logException("", StringDecoder.decode("", ""), e);
                    // Errors are shown to the user only while the activity is still alive.
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new ErrorToast(context, e, 1));
                    }
                }
                return;
            default:
                Toast.makeText(context, context.getString(R.string.share_unavailable_format, speaker.name), Toast.LENGTH_SHORT).show();
        }
    }
}
