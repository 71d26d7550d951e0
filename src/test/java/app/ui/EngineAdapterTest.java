/*
 * Tests EngineAdapter's filtering and drag reordering. filterItems narrows what the adapter shows
 * while the full list stays behind it, and a move made in the filtered view must swap the same
 * engines in the full list.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.fenvobex.multitts.tts.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineAdapterTest {

    /** The query the search box submits; a query without a key filters by engine type. */
    @Test
    public void searchNarrowsTheEngineListAndAnEmptyQueryShowsAllAgain() {
        ArrayList<Engine> engines = new ArrayList<>();
        engines.add(engine("a", "Cloud voice", "http"));
        engines.add(engine("b", "Phone voice", "local"));
        EngineAdapter adapter = new EngineAdapter(engines);
        // loc is only part of the type local, yet engine b is kept, so a partial type match is
        // enough.
        adapter.filterItems("", "loc");
        assertEquals(1, adapter.getItemCount());
        assertEquals("b", ((Engine) adapter.getFilteredItems().get(0)).code);

        // A null query restores both engines.
        adapter.filterItems("", null);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void dragInAFilteredListSwapsTheSameEnginesInTheFullList() {
        ArrayList<Engine> engines = new ArrayList<>();
        engines.add(engine("a", "First", "local"));
        engines.add(engine("b", "Second", "http"));
        engines.add(engine("c", "Third", "local"));
        EngineAdapter adapter = new EngineAdapter(engines);
        // The filtered view is now a then c, both local; b is hidden.
        adapter.filterItems("", "local");

        // Moving filtered position 0 to 1 swaps a and c. In the full list they sit at 0 and 2, so
        // the full list becomes c, b, a, with b untouched.
        adapter.onItemMoved(0, 1);
        assertEquals("c", ((Engine) adapter.getFilteredItems().get(0)).code);
        assertEquals("c", engines.get(0).code);
        assertEquals("b", engines.get(1).code);
        assertEquals("a", engines.get(2).code);
    }

    private static Engine engine(String code, String name, String type) {
        Engine engine = new Engine(code, name);
        engine.type = type;
        return engine;
    }
}
