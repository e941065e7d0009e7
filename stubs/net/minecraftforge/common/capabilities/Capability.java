// Stand-in for Forge's Capability: a token naming a kind of handler an object can expose.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {}
