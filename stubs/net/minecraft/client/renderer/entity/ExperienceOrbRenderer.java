// Stand-in for Minecraft's ExperienceOrbRenderer: the renderer velneno registers for its suppressed orb.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ExperienceOrb;

public class ExperienceOrbRenderer extends EntityRenderer<ExperienceOrb> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/experience_orb.png");

    public ExperienceOrbRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public ResourceLocation m_5478_(ExperienceOrb entity) { return TEXTURE; }
}
