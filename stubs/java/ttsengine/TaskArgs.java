// Stand-in for a class of the Baidu speech SDK (not available here): a running online request with its stream and buffer.
package ttsengine;

public class TaskArgs {
    public final RequestHandler handler;
    public final Stream stream = new Stream();
    public final Pool pool = new Pool();
    public final byte[] buffer = new byte[3200];
    public volatile boolean stopped;

    public TaskArgs(RequestHandler handler) {
        this.handler = handler;
    }

    public void stop() {
        stopped = true;
    }

    public static class Stream {
        public volatile boolean released;

        public void release() {
            released = true;
        }
    }

    public static class Pool {
        public void release(byte[] buffer) {
        }
    }
}
