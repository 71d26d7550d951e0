/*
 * Declares no methods; implementers gain only this type.
 */
package synthesis;

public interface ResponseConfig {
}
