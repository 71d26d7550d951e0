package app.template;

/** Fills a page template: every occurrence of keys[i] at or after start is replaced by values[i]. */
public final class TemplateRenderer {
    private TemplateRenderer() {
    }

    public static String render(String template, String[] keys, String[] values, int start) {
        StringBuilder out = new StringBuilder(template.substring(0, start));
        String rest = template.substring(start);
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == null || keys[i].isEmpty()) {
                continue;
            }
            rest = rest.replace(keys[i], values[i] == null ? "" : values[i]);
        }
        return out.append(rest).toString();
    }
}
