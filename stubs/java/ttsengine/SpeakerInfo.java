// Stand-in for a class of the Baidu speech SDK (not available here): a speaker of an offline resource.
package ttsengine;

public class SpeakerInfo {
    public String speaker;
    public String textFile;
    public String type;
    public String speechFile;
    public String modelParams;
    public String tacFile;
    public String subganFile;
}
