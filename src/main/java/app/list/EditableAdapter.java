/*
 * A list whose items can be saved, removed by position and reordered.
 */
package app.list;

import java.util.ArrayList;

public interface EditableAdapter {
    void save();

    void confirmRemove(int position);

    void moveItem(int from, int to);

    ArrayList getItems();
}
