/*
 * Callback that receives a single string value.
 */
package app.callback;

public interface Callback2 {
    void onValue(String value);
}
