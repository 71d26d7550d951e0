/*
 * Interface with no methods; implementing it adds only the type.
 */
package sdk;

public interface TtsConfig {
}
