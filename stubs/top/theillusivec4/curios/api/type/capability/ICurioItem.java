// Stand-in for Curios' ICurioItem: marks an item made for curio slots.
package top.theillusivec4.curios.api.type.capability;

public interface ICurioItem { }
