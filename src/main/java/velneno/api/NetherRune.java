package velneno.api;

import velneno.logic.NetherRuneCatalog;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Supplies a block or creature for a Nether Rune. {@link #netherRune} defines the rune; the
 * other methods can replace the default output block, creature, count and activation handling.
 */
public interface NetherRune {
  /**
   * Defines the rune; the default conjuredBlock and createCreature call it again each time and
   * parse its output() as a resource location.
   */
  NetherRuneCatalog.Definition netherRune(BlockState rune);

  /**
   * @return the block named by the rune's output, or null if there is none
   */
  default BlockState conjuredBlock(BlockState rune, ServerLevel level, BlockPos target) {
    // A null id or one missing from the block registry yields null; the containsKey check keeps an
    // unknown id from resolving to any block.
    ResourceLocation id = ResourceLocation.m_135820_(netherRune(rune).output());
    return id != null && ForgeRegistries.BLOCKS.containsKey(id)
        ? ForgeRegistries.BLOCKS.getValue(id).m_49966_() : null;
  }

  /** @return the creature to summon, or null if the output is not a mob */
  default Mob createCreature(BlockState rune, ServerLevel level) {
    ResourceLocation id = ResourceLocation.m_135820_(netherRune(rune).output());
    EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
    Entity entity = type == null ? null : type.m_20615_(level);
    // A created entity that is not a Mob gets m_146870_ called and null is returned, so callers
    // only ever get a Mob or null.
    if (entity instanceof Mob mob) return mob;
    if (entity != null) entity.m_146870_();
    return null;
  }

  /** @return the creature count to summon */
  default int creatureCount(BlockState rune) { return 1; }

  /** Called with a created creature. */
  default void creatureSpawned(BlockState rune, Mob creature) {}

  /**
   * Does nothing by default.
   */
  default void setNetherRuneActive(Level level, BlockPos pos, BlockState state, boolean active) {}
}
