/*
 * Holds a PCM format: sample rate, channel count and bits per sample.
 */
package audio;

public class AudioParams {
    public int sampleRate;
    public int channels;
    public int bitsPerSample;
}
