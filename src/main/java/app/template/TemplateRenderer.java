package app.template;

/** Fills a page template: every occurrence of keys[i] is replaced by values[i]. */
public final class TemplateRenderer {
    private TemplateRenderer() {
    }

    public static String render(String page, String[] keys, String[] values, int start) {
        return template.TemplateRenderer.replace(page, keys, values, start);
    }
}
