// Stand-in for Minecraft's PreparableReloadListener: something told when resources (re)load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
