/*
 * Gives golem link devices a UUID identity that resetLinks replaces.
 */
package velneno.content;

import java.util.UUID;

public interface GolemLinkDevice {
    UUID linkIdentity();
    void resetLinks();
}
