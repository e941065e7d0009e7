// Stand-in for Minecraft's Packet: a message for a listener (handed over in-process, nothing is sent).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
