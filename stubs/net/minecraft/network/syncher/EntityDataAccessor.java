// Stand-in for Minecraft's EntityDataAccessor: names one synched entity field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
