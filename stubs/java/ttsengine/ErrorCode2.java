// Stand-in for a class of the Baidu speech SDK (not available here): builds errors from error kinds, and holds the options of a request.
package ttsengine;

public class ErrorCode2 {
    private static final ErrorCode2 INSTANCE = new ErrorCode2(0, false);
    public final int timeoutSeconds;
    public final boolean flag;

    public ErrorCode2(int timeoutSeconds, boolean flag) {
        this.timeoutSeconds = timeoutSeconds;
        this.flag = flag;
    }

    public static ErrorCode2 getInstance() {
        return INSTANCE;
    }

    public SynthesisResult create(ErrorCode code) {
        return new SynthesisResult(code.name());
    }

    public SynthesisResult createDetailed(ErrorCode code, int ret, String message, int extra, Object cause) {
        return new SynthesisResult(code.name() + "(" + ret + "): " + message);
    }
}
