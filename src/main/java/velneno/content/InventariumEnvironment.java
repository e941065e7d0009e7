/*
 * Answers the structure logic's per-cell queries by reading the block at an offset from a fixed
 * origin and summarizing it as an InventariumStructure.Cell. The four block tags built by tag,
 * plus the shelf interface or config list, decide each cell's flags and slot count.
 */
package velneno.content;

import velneno.VelnenoConfig;
import velneno.api.InventariumShelf;
import velneno.logic.InventariumStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class InventariumEnvironment implements InventariumStructure.View{
	public static final TagKey<Block> SHELVES=tag("inventarium_shelves");
	public static final TagKey<Block> AMBER=tag("inventarium_amber");
	public static final TagKey<Block> ORDER_CRYSTALS=tag("inventarium_order_crystals");
	public static final TagKey<Block> MEMORY=tag("inventarium_memory");
	/**
	 * A single shared instance is returned when the second level check fails, with every flag
	 * false and zero slots, unlike the first check's result, whose first flag is true.
	 */
	private static final InventariumStructure.Cell UNKNOWN=new InventariumStructure.Cell(false,false,false,false,0,false);
	private final Level level;
	private final BlockPos origin;

	public InventariumEnvironment(Level level,BlockPos origin){this.level=level;this.origin=origin.m_7949_();}

	@Override public InventariumStructure.Cell at(int x,int y,int z){
		BlockPos position=origin.m_7918_(x,y,z);
		if(level.m_151570_(position))return new InventariumStructure.Cell(true,false,false,false,0,false);
		if(!level.m_46805_(position))return UNKNOWN;
		BlockState state=level.m_8055_(position);
		// A block implementing InventariumShelf reports its own count even when tagged; otherwise
		// a SHELVES tag or EXTRA_SHELVES match gives 81, else 0.
		int slots=state.m_60734_() instanceof InventariumShelf shelf?shelf.inventariumSlots(state,level,position):state.m_204336_(SHELVES)||VelnenoConfig.matches(state,VelnenoConfig.EXTRA_SHELVES)?81:0;
		return new InventariumStructure.Cell(true,state.m_60795_(),state.m_204336_(AMBER),state.m_204336_(ORDER_CRYSTALS),slots,state.m_204336_(MEMORY));
	}

	private static TagKey<Block> tag(String name){return TagKey.m_203882_(Registries.f_256747_,new ResourceLocation("velneno",name));}
}
