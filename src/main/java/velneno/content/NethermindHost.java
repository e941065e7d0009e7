/*
 * Declares a two-method contract: a boolean state query and a no-argument request.
 */
package velneno.content;

public interface NethermindHost {
    boolean conjuring();
    void requireValidation();
}
