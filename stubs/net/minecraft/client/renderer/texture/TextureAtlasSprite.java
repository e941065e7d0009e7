// Stand-in for Minecraft's TextureAtlasSprite: a named sprite covering its whole atlas, the members velneno calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    public final ResourceLocation atlas, name;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) { this.atlas = atlas; this.name = name; }

    public float m_118409_() { return 0; } // getU0

    public float m_118410_() { return 1; } // getU1

    public float m_118411_() { return 0; } // getV0

    public float m_118412_() { return 1; } // getV1

    public float m_118367_(double u) { return m_118409_() + (m_118410_() - m_118409_()) * (float) u / 16; } // getU

    public float m_118393_(double v) { return m_118411_() + (m_118412_() - m_118411_()) * (float) v / 16; } // getV
}
