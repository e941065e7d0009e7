// Stand-in for Minecraft's BlockRenderDispatcher: counts the single blocks drawn.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** Host: how many blocks were drawn. */
    public int rendered;

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) { // renderSingleBlock
        rendered++;
    }
}
