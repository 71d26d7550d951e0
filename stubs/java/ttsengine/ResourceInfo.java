// Stand-in for a class of the Baidu speech SDK (not available here): the offline resource files of a request (model folder, and the folder of a speaker description when one exists).
package ttsengine;

public class ResourceInfo {
    public String resourceDir;
    public String modelDir;
    public String extraResource;
    public String voiceName;
    public int mode;
}
