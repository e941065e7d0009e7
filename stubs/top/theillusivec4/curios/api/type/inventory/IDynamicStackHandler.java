// Stand-in for Curios' IDynamicStackHandler: the stacks of a slot type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * This stub adds nothing, while Curios' interface also declares grow and shrink.
 */
public interface IDynamicStackHandler extends IItemHandlerModifiable { }
