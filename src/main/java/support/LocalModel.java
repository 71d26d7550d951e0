package support;

/** A model found on the device: its name and version. */
public final class LocalModel {
    public String name;
    public String version;

    public LocalModel(String version) {
        this.version = version;
    }
}
