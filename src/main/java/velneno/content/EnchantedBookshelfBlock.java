/*
 * A block that reports a fixed slot count through InventariumShelf and a fixed enchanting power
 * bonus, both set per instance at construction.
 */
package velneno.content;

import velneno.api.InventariumShelf;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class EnchantedBookshelfBlock extends Block implements InventariumShelf {
    private final int slots;
    private final float enchantmentPower;

    public EnchantedBookshelfBlock(int slots, float enchantmentPower) {
        // All instances share these base properties, so only the two constructor arguments tell
        // one instance from another.
        super(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F).m_60918_(SoundType.f_56736_));
        this.slots = slots;
        this.enchantmentPower = enchantmentPower;
    }

    @Override
    public int inventariumSlots(BlockState state, BlockGetter level, BlockPos position) {
        // The state, level and position are ignored, so every placed copy of one instance reports
        // the same count.
        return slots;
    }

    @Override
    public float getEnchantPowerBonus(BlockState state, LevelReader level, BlockPos position) {
        return enchantmentPower;
    }
}
