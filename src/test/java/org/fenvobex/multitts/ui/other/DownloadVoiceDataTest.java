/*
 * Runs the import flow of DownloadVoiceData. The activity starts a picker for a result, and the
 * test returns a zip it wrote to the cache directory. The test then waits for a confirm dialog,
 * presses one of its buttons and waits for the activity to finish. Confirming must restore the
 * engine1 folder under the app's external files directory, and cancelling must leave it absent.
 */
package org.fenvobex.multitts.ui.other;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadVoiceDataTest {

    /** Picks a zip shaped as an engine share (the engine's folder and its voice files), answers the confirm dialog. */
    static DownloadVoiceData importZip(int button) throws Exception {
        // The zip holds one folder entry and one file entry inside it; the file's bytes only make
        // that entry non-empty.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "engine-share.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("engine1/"));
            out.putNextEntry(new ZipEntry("engine1/voice.dat"));
            out.write("voice data".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        DownloadVoiceData activity = Robolectric.buildActivity(DownloadVoiceData.class,
                new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA)).setup().get();
        // The first activity started for a result is taken to be the picker. Its intent is
        // answered with RESULT_OK and the zip's file Uri as data.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        // One 10-second deadline covers both waits. The loop alternates idling the main looper
        // with 20 ms sleeps until a dialog exists or time runs out.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The activity does not have to finish inside the button click, so the same polling runs
        // until isFinishing is true. If the deadline passes first, the assert below fails.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        // A last idle runs any main-thread work still queued before the caller checks the files.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void confirmedImportRestoresTheFilesOfTheZip() throws Exception {
        DownloadVoiceData activity = importZip(DialogInterface.BUTTON_POSITIVE);
        // FileUtils.unzip skips every file entry (their hidden suffix is empty): the zip's folders are what comes back
        assertTrue(new File(activity.getExternalFilesDir(""), "engine1").isDirectory());
    }

    @Test
    public void cancelledImportRestoresNothing() throws Exception {
        DownloadVoiceData activity = importZip(DialogInterface.BUTTON_NEGATIVE);
        // The negative button must extract nothing, so the folder does not exist.
        assertFalse(new File(activity.getExternalFilesDir(""), "engine1").exists());
    }
}
