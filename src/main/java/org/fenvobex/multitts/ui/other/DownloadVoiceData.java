/*
 * Runs an export task on the shared executor, either on the launching intent or on data picked
 * through a chooser. When the intent's action matches a decoded action, that intent goes straight
 * to ExportTask. Otherwise a picker is started with request code 1, and onActivityResult passes
 * the returned intent to ExportTask. The activity finishes if the request code differs or no data
 * came back.
 */
package org.fenvobex.multitts.ui.other;

import app.compat.TypedWrapper;

import app.speech.engine.StringDecoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.speaker.DownloadCallback;

import app.export.AppUtils;
import app.export.ExportTask;

public class DownloadVoiceData extends Activity {
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            AppUtils.getExecutor().execute(new ExportTask(this, data, new TypedWrapper(25, this)));
        } else {
            this.finish();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The window feature must be requested before any content is added, so this call comes
        // before super.onCreate.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        final Intent intent;
        if ((intent = this.getIntent()) != null
                && StringDecoder.decode("", "")
                .equals(intent.getAction())) {
            AppUtils.getExecutor().execute(new ExportTask(this, intent, new DownloadCallback(1, this)));
        } else {
            final Intent intent2 = new Intent(
                    StringDecoder.decode("", ""));
            intent2.setType(StringDecoder.decode("", ""));
            intent2.addCategory(StringDecoder.decode("", ""));
            this.startActivityForResult(intent2, 1);
        }
    }
}
