/*
 * Search callbacks: one runs whenever the query text changes, and one runs when the query is
 * submitted.
 */
package app.search;

public interface Listener {
    void onQueryChanged(String query);

    void onTextSubmit(String query);
}
