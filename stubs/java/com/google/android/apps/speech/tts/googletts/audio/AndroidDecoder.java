// Stand-in for the audio decoder of Google's offline speech engine (its native library is not available here).
package com.google.android.apps.speech.tts.googletts.audio;

public class AndroidDecoder {
}
