/*
 * Returns the same fixed list of URLs for any query; the query text is not used.
 */
package app.screens;

import app.search.SuggestionProvider;

import java.util.List;

public final class LoginUrlProvider implements SuggestionProvider {
    public final List urls;

    public LoginUrlProvider(List urls) {
        this.urls = urls;
    }

    @Override
    public List suggest(String query) {
        return urls;
    }
}
