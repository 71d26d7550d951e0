// Stand-in for a class of the Baidu speech SDK (not available here): the offline resource files of a request.
package ttsengine;

public class ResourceInfo {
    public String resourceDir;
    public String extraResource;
    public String voiceName;
    public int mode;
}
