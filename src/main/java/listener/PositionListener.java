/*
 * Callback receiving a changed position along with a list of items.
 */
package listener;

import java.util.List;

public interface PositionListener {
    void onPositionChanged(int position, List items);
}
