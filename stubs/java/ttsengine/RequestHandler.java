// Stand-in for a class of the Baidu speech SDK (not available here): the connection to the speech server.
package ttsengine;

public class RequestHandler {
    public final String speakerId;
    public final String host;
    public final int port;
    private boolean closed;

    public RequestHandler(String speakerId, String host, int port) {
        this.speakerId = speakerId;
        this.host = host;
        this.port = port;
    }

    public synchronized void close() {
        closed = true;
    }
}
