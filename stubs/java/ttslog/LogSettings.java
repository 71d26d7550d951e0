// Stand-in for a class of the Baidu speech SDK (not available here): its log level.
package ttslog;

public class LogSettings {
    public static int level = 3;
}
