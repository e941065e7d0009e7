/*
 * Checks a fixed block layout around an origin and measures the storage it provides, reading each
 * offset through a View that returns a Cell. validate tests the required shape, capacity scans a
 * 7x7x7 cube, and inRange tests a sphere. Both scans track unloaded cells separately, so a caller
 * can tell a broken layout from one that cannot yet be read.
 */
package velneno.logic;

/** Pure geometry and capacity rules for the Inventarium multiblock. */
public final class InventariumStructure {
    public record Cell(boolean loaded, boolean air, boolean amber, boolean orderCrystal,
                       int shelfSlots, boolean memoryBlock) {
        /**
         * Negative slot counts are clamped to zero, so shelfSlots() > 0 alone identifies a shelf.
         */
        public Cell { shelfSlots = Math.max(0, shelfSlots); }
    }
    @FunctionalInterface public interface View { Cell at(int x, int y, int z); }
    public enum Validity { VALID, INVALID, UNLOADED }
    public record Capacity(int slots, int nodes, int distance, int memories, boolean loaded) {}

    /**
     * Eight shelf positions at y -1, two blocks out from the centre and one to either side.
     */
    private static final int[][] SHELVES = {{-2,-1},{-2,1},{2,-1},{2,1},{-1,-2},{1,-2},{-1,2},{1,2}};
    private static final int[][] DIRECTIONS = {{1,0,0},{-1,0,0},{0,1,0},{0,-1,0},{0,0,1},{0,0,-1}};

    public static Validity validate(View view, boolean placement) {
        boolean valid = true, loaded = true;
        Cell center = view.at(0,-1,0);
        Cell base = view.at(0,-2,0);
        loaded &= center.loaded() && base.loaded();
        // When placing, the centre must hold an order crystal, otherwise air; the block below must
        // be amber.
        valid &= (placement ? center.orderCrystal() : center.air()) && base.amber();
        for (int y = -1; y <= 0; y++)
            for (int x = -1; x <= 1; x++)
                for (int z = -1; z <= 1; z++) {
                    // The centre column is skipped, leaving a ring of eight cells on each of the
                    // two layers that must be air.
                    if (x == 0 && z == 0) continue;
                    Cell c = view.at(x,y,z); loaded &= c.loaded(); valid &= c.air();
                }
        for (int[] shelf : SHELVES) {
            Cell c = view.at(shelf[0],-1,shelf[1]); loaded &= c.loaded();
            valid &= c.shelfSlots() > 0;
        }
        // UNLOADED wins over INVALID, so a layout is only called invalid once every checked cell
        // is loaded.
        return !loaded ? Validity.UNLOADED : valid ? Validity.VALID : Validity.INVALID;
    }

    public static Capacity capacity(View view) {
        long slots = 0; int clusters = 0, memories = 0; boolean loaded = true;
        for (int x=-3; x<=3; x++) for (int y=-3; y<=3; y++) for (int z=-3; z<=3; z++) {
            Cell c = view.at(x,y,z); loaded &= c.loaded();
            if (!c.loaded()) continue;
            // Each cell counts once, in priority order: shelf slots, then order crystal, then a
            // memory block at y -2 or lower.
            if (c.shelfSlots() > 0) slots += c.shelfSlots();
            else if (c.orderCrystal()) clusters++;
            else if (y <= -2 && c.memoryBlock()) {
                boolean amber = false, neighborsLoaded = true;
                for (int[] d : DIRECTIONS) {
                    Cell n = view.at(x + d[0], y + d[1], z + d[2]);
                    neighborsLoaded &= n.loaded();
                    amber |= n.loaded() && n.amber();
                }
                // A memory block counts only beside a loaded amber block; without one, any
                // unloaded neighbour marks the result unloaded, since amber might sit there.
                if (amber) memories++; else loaded &= neighborsLoaded;
            }
        }
        // Two clusters give 3 nodes and a distance of 26; the slot sum is capped at the int
        // maximum.
        return new Capacity((int) Math.min(Integer.MAX_VALUE, slots), 1 + clusters,
            10 + 8 * clusters, memories, loaded);
    }

    /** Euclidean range check with {@code distance} given in blocks. */
    public static boolean inRange(int dx, int dy, int dz, int distance) {
        // Squaring in double avoids int overflow; a negative distance is always out of range.
        return distance >= 0 && (double) dx * dx + (double) dy * dy + (double) dz * dz
            <= (double) distance * distance;
    }

    private InventariumStructure() {}
}
