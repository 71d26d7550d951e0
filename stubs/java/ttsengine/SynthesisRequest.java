// Stand-in for a class of the Baidu speech SDK (not available here): one text to synthesize.
package ttsengine;

import ttstext.TextRequest;

public class SynthesisRequest {
    public final TextRequest text;
    public ErrorCode2 options;
    public ErrorCode2 errorCode;

    public SynthesisRequest(TextRequest text) {
        this.text = text;
    }
}
