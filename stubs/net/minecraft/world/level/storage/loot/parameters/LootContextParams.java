// Stand-in for Minecraft's LootContextParams: the parameters of block loot.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>("this_entity"); // THIS_ENTITY
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>("origin"); // ORIGIN
    public static final LootContextParam<BlockState> f_81461_ = new LootContextParam<>("block_state"); // BLOCK_STATE
    public static final LootContextParam<BlockEntity> f_81462_ = new LootContextParam<>("block_entity"); // BLOCK_ENTITY
    public static final LootContextParam<Object> f_81463_ = new LootContextParam<>("tool"); // TOOL: an ItemStack, typed Object so callers may pattern-match it

    private LootContextParams() {}
}
