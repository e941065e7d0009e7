// Stand-in for Minecraft's RenderType: named render types (one per name and texture), the members velneno calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    /**
     * Format, mode, buffer size and both flags are dropped here; the game's render type keeps
     * them.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
    }

    private static RenderType named(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", key -> new Composite(key, null));
    }

    public static RenderType m_110466_() { return named("translucent", null); }

    public static RenderType m_173239_() { return named("end_gateway", null); }

    public static RenderType m_110452_(ResourceLocation texture) { return named("entity_cutout", texture); }

    public static RenderType m_110458_(ResourceLocation texture) { return named("entity_cutout_no_cull", texture); }

    public static RenderType m_110473_(ResourceLocation texture) { return named("entity_translucent", texture); }

    protected static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                          boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) { // create
        return new Composite(name, state);
    }

    private static final class Composite extends RenderType {
        final CompositeState state;

        Composite(String name, CompositeState state) {
            super(name, DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, false, () -> { }, () -> { });
            this.state = state;
        }

        @Override public String toString() { return state == null ? name : name + state.shards; }
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;

        CompositeState(List<RenderStateShard> shards) { this.shards = List.copyOf(shards); }

        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); } // builder

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            /**
             * Each setter here appends, so repeated calls stack up; the game's builder keeps one
             * slot per kind, and a later call replaces it.
             */
            private CompositeStateBuilder add(RenderStateShard shard) { shards.add(shard); return this; }

            public CompositeStateBuilder m_173292_(RenderStateShard shader) { return add(shader); } // setShaderState

            public CompositeStateBuilder m_173290_(RenderStateShard texture) { return add(texture); } // setTextureState

            public CompositeStateBuilder m_110671_(RenderStateShard lightmap) { return add(lightmap); } // setLightmapState

            public CompositeStateBuilder m_110661_(RenderStateShard cull) { return add(cull); } // setCullState

            /**
             * The outline flag is ignored here; the game uses it to set the state's outline
             * property.
             */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(shards); } // createCompositeState
        }
    }
}
