package app.math;

public final class VectorMath {

    private VectorMath() {
    }

    /** Scales the values to sum 1 and returns the largest one. */
    public static double normalize(double[] values) {
        double sum = 0.0;
        for (double v : values) {
            sum += v;
        }
        double max = 0.0;
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i] / sum;
            max = Math.max(max, values[i]);
        }
        return max;
    }
}
