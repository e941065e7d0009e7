/*
 * Renders a jar's stored essentia as a coloured box inside the jar, built from eight corners and
 * six quads, whose height grows with the stored amount. Nothing is drawn when there is no aspect
 * or the amount is not positive. Every vertex is tinted with the aspect's colour over the
 * animatedglow sprite.
 */
package velneno.client;

import velneno.content.InfinityJarBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import tc4revival.client.TCRenderTypes;

public final class InfinityJarRenderer implements BlockEntityRenderer<InfinityJarBlockEntity> {
    public InfinityJarRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(InfinityJarBlockEntity jar, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay) {
        if (jar.aspect() == null || jar.amount() <= 0) return;

        float baseY = 0.0725F;
        // An amount of 64 fills 10/16 of a block; an amount of 32 gives endY = 0.0725 + 0.625 *
        // 0.5 = 0.385.
        float endY = baseY + (10f / 16f) * jar.amount() / 64f;

        Minecraft minecraft = Minecraft.m_91087_();
        TextureAtlasSprite texture = minecraft.m_91258_(InventoryMenu.f_39692_)
                .apply(new ResourceLocation("thaumcraft:block/animatedglow"));

        VertexConsumer vertices = buffers.m_6299_(TCRenderTypes.ESSENTIA_LIQUID);
        int color = jar.aspect().color();

        // The box is inset 4/16 from each side; corners 0 to 3 form the bottom ring and corners 4
        // to 7 the top ring at the same x and z.
        float[][] corners = new float[][] {
            {4f / 16f, baseY, 4f / 16f},
            {12f / 16f, baseY, 4f / 16f},
            {12f / 16f, baseY, 12f / 16f},
            {4f / 16f, baseY, 12f / 16f},
            {4f / 16f, endY, 4f / 16f},
            {12f / 16f, endY, 4f / 16f},
            {12f / 16f, endY, 12f / 16f},
            {4f / 16f, endY, 12f / 16f}
        };
        // Faces 0 and 1 are the bottom and top, 2 and 3 are the sides at fixed z, and 4 and 5 are
        // the sides at fixed x; the corner order sets each quad's winding.
        int[][] faces = new int[][] {
            {0, 1, 2, 3},
            {7, 6, 5, 4},
            {1, 0, 4, 5},
            {3, 2, 6, 7},
            {0, 3, 7, 4},
            {2, 1, 5, 6}
        };

        for (int i = 0; i < 6; ++i) {
            for (int j : faces[i]) {
                // Texture coordinates follow the face plane: x or z across, z on the caps and 1 -
                // y down the sides. They run from 0 to 1 and are multiplied by 16 before being
                // mapped into the sprite.
                float u = i < 4 ? corners[j][0] : corners[j][2];
                float v = i < 2 ? corners[j][2] : 1f - corners[j][1];

                // Light is never below 200, alpha is fixed at 255, and the colour's top byte is
                // ignored.
                vertices.m_252986_(pose.m_85850_().m_252922_(), corners[j][0], corners[j][1], corners[j][2])
                        .m_6122_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, 255)
                        .m_7421_(texture.m_118367_(u * 16f), texture.m_118393_(v * 16f))
                        .m_85969_(Math.max(200, light))
                        .m_5752_();
            }
        }
    }
}
