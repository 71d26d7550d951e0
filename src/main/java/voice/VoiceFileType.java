/*
 * Fourteen constants named a through n, with no fields or methods.
 */
package voice;

public enum VoiceFileType {
    a, b, c, d, e, f, g, h, i, j, k, l, m, n
}
