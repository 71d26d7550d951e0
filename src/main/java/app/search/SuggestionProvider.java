/*
 * Source of suggestion lists that SearchController asks for each new query.
 */
package app.search;

import java.util.List;

public interface SuggestionProvider {
    List suggest(String str);
}
