package app.role.match;

/* Where a role rule looks for the speaker's name: before the quote or after it. */
public enum FileWriterTask {
    BEFORE,
    AFTER
}
