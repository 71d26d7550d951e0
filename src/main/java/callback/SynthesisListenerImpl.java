/*
 * Holds an audio sink that forwards synthesized audio to a SynthesisTask's callback, plus a
 * volatile stop flag.
 */
package callback;

import app.engine2.SynthesisTask;

public final class SynthesisListenerImpl implements SynthesisListener {
    public AudioSink task;
    public volatile boolean stopped;

    public static final class AudioSink {
        public Object mController;

        public AudioSink(SynthesisTask controller) {
            this.mController = controller;
        }

        /**
         * Always passes offset 0, so the audio must start at index 0 and span length bytes.
         */
        public void sendAudio(int length, byte[] data) {
            ((SynthesisTask) mController).callback.audioAvailable(data, 0, length);
        }
    }
}
