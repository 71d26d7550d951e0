/*
 * Filters the items of the page named by pageKey with a search query.
 */
package presenter;

public interface BasePresenter {
    void filterItems(String pageKey, String query);
}
