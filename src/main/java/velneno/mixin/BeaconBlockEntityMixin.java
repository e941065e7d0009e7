/*
 * Lets rune blocks under a beacon raise its base level above the vanilla pyramid count. When the
 * vanilla result is below 4, RunicBeaconBase.levels probes offsets beneath the beacon through a
 * callback, and the higher level wins.
 */
package velneno.mixin;

import velneno.content.NetherRuneBlock;
import velneno.content.RunedObsidianBlock;
import velneno.logic.RunicBeaconBase;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BeaconBlockEntity.class)
public abstract class BeaconBlockEntityMixin {
    /**
     * Both listed names share one descriptor; with remap off they are matched as written, and
     * require = 1 fails the load unless one injection succeeds.
     */
    @Inject(
        method = {
            "updateBase(Lnet/minecraft/world/level/Level;III)I",
            "m_155092_(Lnet/minecraft/world/level/Level;III)I"
        },
        at = @At("RETURN"),
        cancellable = true,
        remap = false,
        require = 1
    )
    private static void velneno$runicFirstTier(Level level, int x, int y, int z,
                                                CallbackInfoReturnable<Integer> result) {
        // A full-height vanilla pyramid can't be improved on
        if (result.getReturnValueI() >= 4) {
            return;
        }
        int levels = RunicBeaconBase.levels((dx, depth, dz) -> {
            BlockPos pos = new BlockPos(x + dx, y - depth, z + dz);
            // Positions failing either check yield an all-false cell; others record being read,
            // whether the state has the BlockTags.f_13079_ tag, and whether it is a rune block.
            if (!level.m_151570_(pos) && level.m_46805_(pos)) {
                BlockState state = level.m_8055_(pos);
                return new RunicBeaconBase.Cell(
                    true,
                    state.m_204336_(BlockTags.f_13079_),
                    state.m_60734_() instanceof RunedObsidianBlock
                        || state.m_60734_() instanceof NetherRuneBlock
                );
            }
            return new RunicBeaconBase.Cell(false, false, false);
        });
        if (levels > result.getReturnValueI()) {
            result.setReturnValue(levels);
        }
    }
}
