/*
 * Logs an error through AppUtils when the text-to-speech engine reports a failed initialization;
 * success is ignored.
 */
package app.export;

import static app.speech.engine.StringDecoder.decode;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
   @Override
   public final void onInit(int status) {
      if (status != TextToSpeech.SUCCESS) {
         AppUtils.logError("", decode("", ""));
      }
   }
}
