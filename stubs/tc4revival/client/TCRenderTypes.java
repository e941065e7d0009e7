// Stand-in for tc4revival's TCRenderTypes: the render types of essentia and soft effects, as translucent types.
package tc4revival.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class TCRenderTypes {
    public static final RenderType ESSENTIA_LIQUID = RenderType.m_110466_();

    public static RenderType softParticles(ResourceLocation texture) { return RenderType.m_110473_(texture); }

    public static RenderType softTranslucent(ResourceLocation texture) { return RenderType.m_110473_(texture); }

    private TCRenderTypes() {}
}
