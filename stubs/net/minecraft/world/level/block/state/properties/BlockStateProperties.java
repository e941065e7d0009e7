// Stand-in for Minecraft's BlockStateProperties: the properties velneno and the stand-in's vanilla blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final DirectionProperty f_61372_ = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN); // FACING
    /**
     * Values run north, south, west, east here; Minecraft lists them north, east, south, west.
     */
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST); // HORIZONTAL_FACING
    public static final EnumProperty<Half> f_61402_ = EnumProperty.create("half", Half.class); // HALF
    public static final IntegerProperty f_61426_ = IntegerProperty.m_61631_("power", 0, 15); // POWER
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit"); // LIT
    public static final BooleanProperty FALLING = BooleanProperty.m_61465_("falling");
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 15);
    public static final IntegerProperty LEVEL_FLOWING = IntegerProperty.m_61631_("level", 1, 8);
    public static final EnumProperty<ChestType> CHEST_TYPE = EnumProperty.create("type", ChestType.class);

    private BlockStateProperties() {}
}
