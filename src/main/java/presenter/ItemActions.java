/*
 * Actions on an editable item list: save, delete with confirmation, reorder and read the filtered
 * items.
 */
package presenter;

import java.util.ArrayList;

public interface ItemActions {
    void save();

    void showDeleteDialog(int position);

    void onItemMoved(int fromPosition, int toPosition);

    ArrayList getFilteredItems();
}
