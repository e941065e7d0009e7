// Stand-in for Minecraft's AbstractProjectileDispenseBehavior: shoots the projectile the subclass makes, the members velneno overrides, no more.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractProjectileDispenseBehavior implements DispenseItemBehavior {
    protected abstract Projectile m_6895_(Level level, Position position, ItemStack stack); // getProjectile

    @Override public ItemStack dispense(BlockSource source, ItemStack stack) {
        Direction f = source.facing();
        Vec3 at = new Vec3(source.pos().m_123341_() + 0.5 + 0.7 * f.m_122429_(),
            source.pos().m_123342_() + 0.5 + 0.7 * f.m_122430_(), source.pos().m_123343_() + 0.5 + 0.7 * f.m_122431_());
        Projectile projectile = m_6895_(source.level(), at, stack);
        // The game calls shoot with power 1.1 and random spread, adding the 0.1 before
        // normalising; here the motion is set directly.
        projectile.m_20334_(f.m_122429_() * 1.1, f.m_122430_() * 1.1 + 0.1, f.m_122431_() * 1.1); // setDeltaMovement
        source.level().m_7967_(projectile); // addFreshEntity
        stack.m_41774_(1); // shrink
        return stack;
    }
}
