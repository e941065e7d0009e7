// Stand-in for Minecraft's RenderStateShard: named render states, the shards velneno names.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final RenderStateShard f_173103_ = new Named("entity_translucent_shader"); // shader
    protected static final RenderStateShard f_110152_ = new Named("lightmap");
    protected static final RenderStateShard f_110158_ = new Named("no_cull");

    protected final String name;

    /**
     * Setup and clear are dropped here; the game keeps both and runs them around each draw.
     */
    public RenderStateShard(String name, Runnable setup, Runnable clear) { this.name = name; }

    @Override public String toString() { return name; }

    private static final class Named extends RenderStateShard {
        Named(String name) { super(name, () -> { }, () -> { }); }
    }

    public static class TextureStateShard extends RenderStateShard {
        final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]", () -> { }, () -> { });
            this.texture = texture;
        }
    }
}
