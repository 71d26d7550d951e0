/*
 * Wraps a list of replace rules; the no-argument constructor leaves the list null.
 */
package org.fenvobex.multitts.tts.replace;

import java.util.List;

public class ReplaceConfig {
    public List<ReplaceRule> replaces;

    public ReplaceConfig() {
    }

    public ReplaceConfig(List<ReplaceRule> replaces) {
        this.replaces = replaces;
    }
}
