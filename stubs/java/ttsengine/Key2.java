// Stand-in for a class of the Baidu speech SDK (not available here): the address of the speech server.
package ttsengine;

public class Key2 {
    public String host;
    public int port;
}
