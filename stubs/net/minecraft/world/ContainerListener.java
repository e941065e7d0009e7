// Stand-in for Minecraft's ContainerListener: what SimpleContainer tells its listeners.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
