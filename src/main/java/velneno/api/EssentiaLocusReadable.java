package velneno.api;

/**
 * Marks a provider whose aspect reading the essentia locus can read.
 */
public interface EssentiaLocusReadable extends AspectReadingProvider {
}
