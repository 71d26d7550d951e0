/*
 * Engines all at once, or one looked up by its code.
 */
package app.tts.db;

import java.util.ArrayList;

import org.fenvobex.multitts.tts.engine.Engine;

/* The engine DAO. */
public interface LongIndex {
    ArrayList<Engine> getAllEngines();

    Engine findEngine(String code);
}
