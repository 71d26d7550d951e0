/*
 * Exports an engine's data and reports the result. Kind 1 runs on a background thread: it zips the
 * engine's group data into the external cache directory and offers the file through a share
 * chooser. Kind 0 shows the success toast; kind 1 posts it back to the UI thread.
 */
package app.ui;

import app.dispatch.ErrorTask;
import app.export.AppUtils;
import app.export.FileUtils;
import app.speech.engine.StringDecoder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.engine.Engine;

public final class EngineRunnable implements Runnable {
  public final EngineAdapter host;
  public final Engine engine;
  public final int kind;

  public EngineRunnable(EngineAdapter host, Engine engine, int kind) {
    this.kind = kind;
    this.host = host;
    this.engine = engine;
  }

  @Override
  public final void run() {
    var h = this.host;
    var e = this.engine;
    switch(this.kind) {
      case 0:
        var c = h.context;
        Toast.makeText(c, c.getString(R.string.upload_engine_success, e.name),
            Toast.LENGTH_SHORT).show();
        break;
      default:
        // The adapter's context must be an Activity, or this cast throws ClassCastException
        // outside the try block.
        var context = (Activity) h.context;

        try {
          // Nothing runs once the activity is finishing, so a closing screen gets no toast,
          // chooser or error.
          if (!context.isFinishing()) {
            // The success toast is posted before the zip is built, so it appears even when the
            // export below fails.
            context.runOnUiThread(new EngineRunnable(h, e, 0));
            var cacheDir = h.context.getExternalCacheDir();
            // The cache directory is emptied first so that only this export is left in it. If
            // getExternalCacheDir returns null, the getAbsolutePath call throws and control goes
            // to the catch below.
            FileUtils.clearDirectory(cacheDir);
            File targetFile = new File(h.context.getExternalCacheDir().getAbsolutePath(),
                e.code + StringDecoder.decode("", ""));
            AppUtils.zipGroupData(targetFile, e.code);

            Intent intent = new Intent(StringDecoder.decode("", ""));
            Uri uri = FileProvider.getUriForFile(h.context, StringDecoder.decode("", ""), targetFile);
            intent.putExtra(StringDecoder.decode("", ""), uri);
            intent.setType(StringDecoder.decode("", ""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the FileProvider content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            c = h.context;
            c.startActivity(Intent.createChooser(intent, c.getString(R.string.export_data)));
          }
        } catch (Exception ex) {
          if (!context.isFinishing()) {
            // On failure, the exception is handed to ErrorTask kind 12 on the UI thread.
            context.runOnUiThread(new ErrorTask(h, 12, ex));
          }
        }
    }
  }
}
