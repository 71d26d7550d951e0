/*
 * Turns any object into a string form.
 */
package logging;

public interface LogConverter {
    String convert(Object obj);
}
