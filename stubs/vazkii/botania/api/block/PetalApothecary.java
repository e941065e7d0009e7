// Stand-in for Botania's PetalApothecary: the fluid an apothecary holds, as velneno reaches it by reflection.
package vazkii.botania.api.block;

public interface PetalApothecary {
    State getFluid();

    void setFluid(State fluid);

    enum State { EMPTY, WATER, LAVA }
}
