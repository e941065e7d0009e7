// Stand-in for Minecraft's BlockPlaceContext: where a block item would place its block.
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hit);
        // Checked without this context here, unlike Minecraft, whose check takes the placement
        // context so the item being placed can change the answer.
        replaceClicked = m_43725_().m_8055_(super.m_8083_()).m_247087_();
        pos = replaceClicked ? super.m_8083_() : super.m_8083_().m_121945_(m_43719_());
    }

    @Override public BlockPos m_8083_() { return pos; }

    public boolean canPlace() { return replaceClicked || m_43725_().m_8055_(pos).m_247087_(); }

    public Direction[] m_6232_() { // getNearestLookingDirections: toward the clicked block first, unless the click replaces
        if (m_43723_() == null) return Direction.values();
        double yaw = Math.toRadians(m_43723_().m_146908_()), pitch = Math.toRadians(m_43723_().m_146909_());
        double x = -Math.sin(yaw) * Math.cos(pitch), y = -Math.sin(pitch), z = Math.cos(yaw) * Math.cos(pitch);
        Direction toward = replaceClicked ? null : m_43719_().m_122424_();
        return Arrays.stream(Direction.values())
            .sorted(Comparator.comparingDouble(d -> d == toward ? -2 : -(d.m_122429_() * x + d.m_122430_() * y + d.m_122431_() * z)))
            .toArray(Direction[]::new);
    }
}
