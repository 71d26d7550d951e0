/*
 * An ArrayList of any objects, with no behaviour of its own.
 */
package app.speech.engine;

import java.util.ArrayList;

public class ValueList extends ArrayList<Object> {
}
