// Stand-in for tc4revival's alchemical furnace: the burn time it gives a fuel item.
package tc4revival.content;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class AlchemyFurnaceBlockEntity extends BlockEntity {
    private static final Map<String, Integer> FUEL = Map.of("minecraft:coal", 1600, "minecraft:charcoal", 1600,
            "minecraft:coal_block", 16000, "minecraft:blaze_rod", 2400, "minecraft:lava_bucket", 20000,
            "minecraft:stick", 100, "thaumcraft:alumentum", 6400);

    public AlchemyFurnaceBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public static int fuelTime(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id == null ? 0 : FUEL.getOrDefault(id.toString(), 0);
    }
}
