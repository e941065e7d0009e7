// Stand-in for Minecraft's ResourceManagerReloadListener: the members velneno overrides, no more.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager manager); // onResourceManagerReload
}
