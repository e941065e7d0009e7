// Stand-in for tc4revival's GolemCoreType: the golem cores of Thaumcraft 4.
package tc4revival.content;

public enum GolemCoreType { FILL, EMPTY, GATHER, HARVEST, GUARD, LIQUID, ESSENTIA, LUMBER, USE, BUTCHER, SORTING, FISH }
