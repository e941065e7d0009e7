// Stand-in for Minecraft's BlockSource: the dispenser a behaviour runs for (host side of dispensing).
package net.minecraft.core;

import net.minecraft.server.level.ServerLevel;

public record BlockSource(ServerLevel level, BlockPos pos, Direction facing) {}
