/*
 * Callback that receives the chosen value as a string when a selection is made.
 */
package forms;

public interface SelectionListener {
    void onSelected(String value);
}
