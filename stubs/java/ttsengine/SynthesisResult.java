// Stand-in for a class of the Baidu speech SDK (not available here): a failed request's error.
package ttsengine;

public class SynthesisResult {
    private final String message;

    public SynthesisResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
