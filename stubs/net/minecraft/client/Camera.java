// Stand-in for Minecraft's Camera: looks from the client player's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    public Vec3 m_90583_() { // getPosition
        Player player = Minecraft.m_91087_().f_91074_;
        return player == null ? Vec3.f_82478_ : player.m_146892_();
    }

    public Quaternionf m_253121_() { return new Quaternionf(); } // rotation
}
