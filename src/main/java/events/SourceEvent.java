/*
 * Empty marker interface: it declares no methods or constants.
 */
package events;

public interface SourceEvent {
}
