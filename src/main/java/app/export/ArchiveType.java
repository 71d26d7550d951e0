package app.export;

/* The kind of a zip that is imported, found from the names of its entries. */
public enum ArchiveType {
    TYPE_A,
    TYPE_B,
    UNKNOWN
}
