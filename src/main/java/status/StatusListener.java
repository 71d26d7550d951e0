package status;

/** Receives the messages of a synthesis run (a title and a text) to show them to the user. */
public interface StatusListener {
    void updateNotification(String title, String text);

    default void onEvent(String title, String text) {
        updateNotification(title, text);
    }

    default void showMessage(String title, String text) {
        updateNotification(title, text);
    }
}
