// Stand-in for Curios' ICurioStacksHandler: the slots of one slot type.
package top.theillusivec4.curios.api.type.inventory;

/**
 * Only getStacks is declared in this stub; Curios' interface also has getCosmeticStacks and
 * getSlots.
 */
public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
