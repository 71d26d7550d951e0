// Helper of the stand-ins for the vendor speech SDKs and native libraries that can't be had here:
// turns the text passed in into 16-bit mono PCM, one short tone per character (pitch from the character).
package standin;

public final class TextPcm {
    private TextPcm() {
    }

    public static float[] floats(String text, int sampleRate, float speed) {
        if (text == null) {
            text = "";
        }
        int perChar = (int) (sampleRate * 0.06f / (speed > 0 ? speed : 1f));
        float[] out = new float[text.length() * perChar];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            double freq = Character.isWhitespace(c) ? 0 : 180 + (c % 48) * 12;
            for (int j = 0; j < perChar; j++) {
                out[i * perChar + j] = (float) (0.3 * Math.sin(2 * Math.PI * freq * j / sampleRate));
            }
        }
        return out;
    }

    public static short[] shorts(String text, int sampleRate, float speed) {
        float[] f = floats(text, sampleRate, speed);
        short[] out = new short[f.length];
        for (int i = 0; i < f.length; i++) {
            out[i] = (short) (f[i] * Short.MAX_VALUE);
        }
        return out;
    }

    public static byte[] bytes(String text, int sampleRate, float speed) {
        short[] s = shorts(text, sampleRate, speed);
        byte[] out = new byte[s.length * 2];
        for (int i = 0; i < s.length; i++) {
            out[2 * i] = (byte) s[i];
            out[2 * i + 1] = (byte) (s[i] >> 8);
        }
        return out;
    }
}
