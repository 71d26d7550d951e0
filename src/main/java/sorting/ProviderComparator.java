/*
 * Ranks Cronet providers by fallback status first, then by dotted version compared numerically
 * part by part.
 */
package sorting;

import java.util.Comparator;

import org.chromium.net.CronetProvider;

/** Orders Cronet providers: the fallback provider last, otherwise the newest version first. */
public final class ProviderComparator implements Comparator<CronetProvider> {
    public final int kind;

    public ProviderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(CronetProvider first, CronetProvider second) {
        boolean firstFallback = CronetProvider.PROVIDER_NAME_FALLBACK.equals(first.getName());
        boolean secondFallback = CronetProvider.PROVIDER_NAME_FALLBACK.equals(second.getName());
        if (firstFallback != secondFallback) {
            return firstFallback ? 1 : -1;
        }
        // The result is negated so higher versions sort first. For example, 100.0 against 99.1
        // compares 100 with 99, which gives 1, negated to -1.
        return -compareVersions(first.getVersion(), second.getVersion());
    }

    private static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int cmp = Integer.compare(parse(a[i]), parse(b[i]));
            if (cmp != 0) {
                return cmp;
            }
        }
        // When the shared prefix is equal, the longer version counts as greater, so 1.2.0 sorts
        // ahead of 1.2.
        return Integer.compare(a.length, b.length);
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
