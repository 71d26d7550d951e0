/*
 * Wraps a list of role rules; the no-argument constructor leaves the list null.
 */
package org.fenvobex.multitts.tts.role;

import java.util.List;

public class RoleConfig {
    public List<RoleRule> roles;

    public RoleConfig() {
    }

    public RoleConfig(List<RoleRule> roles) {
        this.roles = roles;
    }
}
