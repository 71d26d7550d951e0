// Stand-in for a class of the Baidu speech SDK (not available here): a text with its synthesis mode.
package ttstext;

public class TextRequest {
    public final String text;
    public final int mode;

    public TextRequest(String text, int mode) {
        this.text = text;
        this.mode = mode;
    }
}
