/*
 * Bounded experience store whose insert and extract calls take an amount and a simulate flag.
 */
package velneno.content;

/** Stores experience points. */
public interface ExperienceContainer {
    int experience();
    int capacity();
    int insertExperience(int amount, boolean simulate);
    int extractExperience(int amount, boolean simulate);
}
