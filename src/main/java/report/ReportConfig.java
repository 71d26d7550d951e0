/*
 * Holds a mutable, volatile report threshold that starts at 100; it cannot be instantiated.
 */
package report;

public final class ReportConfig {
    public static volatile int threshold = 100;

    private ReportConfig() {
    }
}
