// Stand-in for tc4revival's RevealedAspectContainer: a block entity whose aspects a reader may show.
package tc4revival.content;

import tc4revival.aspect.AspectAmounts;

public interface RevealedAspectContainer {
    AspectAmounts revealedAspects();
}
