// Stand-in for Minecraft's EntityDataSerializers: the members velneno calls, no more.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {}; // STRING

    private EntityDataSerializers() {}
}
