package velneno.api;

/**
 * Read/write access to a host's burn time, speed boost and stored essentia.
 */
public interface EssentiaDistillery {
    /** @return the host's current burn time */
    int burnTime();

    /** Sets the burn time. */
    void burnTime(int burnTime);

    /** @return whether the host is currently speed boosted */
    boolean speedBoosted();

    /** Sets the speed-boost flag. */
    void speedBoosted(boolean speedBoosted);

    /** @return the host's currently stored essentia */
    int storedEssentia();

    /** @return the host's maximum essentia capacity */
    int essentiaCapacity();
}
