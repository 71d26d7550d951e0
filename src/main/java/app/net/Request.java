package app.net;

/** A request of the model service: its URL and method (1 GET, 2 POST). */
public final class Request {
    private final String url;
    private final int method;

    public Request(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }
}
