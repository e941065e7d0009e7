// Stand-in for tc4revival's EssentiaSource: a container essentia can be drawn from.
package tc4revival.content;

import tc4revival.aspect.Aspect;

public interface EssentiaSource {
    boolean takeFromContainer(Aspect aspect, int amount);
}
