package velneno.api;

import net.minecraft.core.Direction;

/**
 * Lets a host expose a signal strength for a given side.
 */
public interface AmplifiedSignal {
    /** @return the signal read from the host on the given side */
    int amplifiedSignal(Direction side);
}
