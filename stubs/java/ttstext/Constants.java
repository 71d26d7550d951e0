// Stand-in for a class of the Baidu speech SDK (not available here): its constants.
package ttstext;

public class Constants {
    public static final String DEFAULT_PARAM = "0";
    public static final String engineName = "tts";
}
