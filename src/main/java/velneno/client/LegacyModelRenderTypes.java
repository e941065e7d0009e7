/*
 * Supplies a render type for each model texture drawn in the world. Every result shares one name
 * and vertex setup and differs only in its texture. Results come from a memoized function, so each
 * texture location is built once and then reused.
 */
package velneno.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Cached per-texture render types for block models drawn in the world. */
public class LegacyModelRenderTypes extends RenderType {
    /**
     * Extending RenderType gives the static code below access to its protected state shards and
     * factory. No instance is created here.
     */
    private LegacyModelRenderTypes() {
        super("unused", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, false, () -> { }, () -> { });
    }

    private static final Function<ResourceLocation, RenderType> WORLD = Util.m_143827_(texture -> {
        // The texture shard is created with both of its flags false, and the builder's final flag
        // is also false.
        CompositeState state = CompositeState.m_110628_()
            .m_173292_(f_173103_)
            .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
            .m_110671_(f_110152_)
            .m_110661_(f_110158_)
            .m_110691_(false);
        // Quads use the block vertex format with a 256-entry buffer. Both booleans are false.
        return m_173215_("velneno_legacy_world_model", DefaultVertexFormat.f_85820_,
            VertexFormat.Mode.QUADS, 256, false, false, state);
    });

    public static RenderType world(ResourceLocation texture) {
        return WORLD.apply(texture);
    }
}
