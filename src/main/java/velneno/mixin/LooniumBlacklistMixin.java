/*
 * Adds experience phials to the stacks the Loonium flower's loot pick discards, but only while the
 * LOONIUM_BLACKLIST config flag is on. @Pseudo lets the mixin load even if Botania's class is
 * absent.
 */
package velneno.mixin;

import velneno.VelnenoConfig;
import velneno.content.Content;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "vazkii.botania.common.block.flower.functional.LooniumBlockEntity", remap = false)
public class LooniumBlacklistMixin {
    /**
     * The redirect receives the list and the predicate that pickRandomLootItem would have passed
     * to removeIf.
     */
    @Redirect(method = "pickRandomLootItem", remap = false, at = @At(
        value = "INVOKE",
        target = "Ljava/util/List;removeIf(Ljava/util/function/Predicate;)Z"
    ))
    private static boolean velneno$phials(List<ItemStack> loot, Predicate<ItemStack> original) {
        // The original predicate is tested first, so every stack Botania removes is still removed,
        // and the config flag is read on each test.
        return loot.removeIf(stack -> original.test(stack)
            || VelnenoConfig.LOONIUM_BLACKLIST.get() && stack.m_150930_(Content.EXPERIENCE_PHIAL.get()));
    }
}
