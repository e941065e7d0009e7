/*
 * Lets a player turn a warded shell around a captured node into a node jar by using a casting wand
 * with no focus on one of its warded blocks. register hooks form into the wand trigger registry
 * for warded and warded glass states. form checks config, wand and research, then tries every
 * placement of the structure that contains the clicked block, calling matches on each. On the
 * first match it checks edit rights for all 36 positions, charges aspects, and lets
 * NodeJarCapture.convertValidated rebuild the blocks, with matches passed in as the revalidation
 * step.
 */
package velneno.content;

import velneno.VelnenoConfig;

import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.NodeJarCapture;
import tc4revival.content.NodeJarData;
import tc4revival.content.OwnedDeviceBlockEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCSounds;
import tc4revival.content.WandFocusItem;
import tc4revival.content.WardedBlockEntity;
import tc4revival.research.KnowledgeSavedData;

import thaumcraft.api.aspects.AspectSelection;
import thaumcraft.api.wands.WandTriggerRegistry;

public final class AdvancedNodeJarring {

	public static void register() {
		WandTriggerRegistry.register(new ResourceLocation("velneno:advanced_node_jar"),
				state -> state.m_60713_(TCArcane.WARDED.get()) || state.m_60713_(TCArcane.WARDED_GLASS.get()),
				AdvancedNodeJarring::form);
	}

	// 3x4x3 structure: warded silverwood top layer, warded glass elsewhere, node in the center of the third layer
	public static boolean matches(Level level, BlockPos bottom, ServerPlayer player) {
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 3; x++) {
				for (int z = 0; z < 3; z++) {
					// bottom is the node layer, not the lowest: the offset 2 - y puts y = 0 two
					// blocks above bottom and y = 3 one below, so the node at y = 2 sits at bottom
					// + (1, 0, 1).
					BlockPos pos = bottom.m_7918_(x, 2 - y, z);
					// Any position outside the world height or not loaded fails the whole match.
					if (level.m_151570_(pos) || !level.m_46805_(pos))
						return false;
					BlockEntity tile = level.m_7702_(pos);
					if (y == 0) {
						if (!(tile instanceof WardedBlockEntity ward) || !ward.ownedBy(player)
								|| !ward.original().m_60713_(TCArcane.SILVERWOOD_LOG.get()))
							return false;
					} else if (y == 2 && x == 1 && z == 1) {
						if (NodeJarCapture.payload(level, pos) == null)
							return false;
					} else {
						// Glass owners are compared by the player's profile name, while the top
						// layer uses ward.ownedBy(player).
						if (!level.m_8055_(pos).m_60713_(TCArcane.WARDED_GLASS.get()) || !(tile instanceof OwnedDeviceBlockEntity owned)
								|| !owned.access().ownedBy(player.m_36316_().getName()))
							return false;
					}
				}
			}
		}
		return true;
	}

	public static InteractionResult form(UseOnContext context) {
		ItemStack stack = context.m_43722_();
		if (!VelnenoConfig.ADVANCED_JARRING.get() || !(context.m_43723_() instanceof ServerPlayer player) || !(stack.m_41720_() instanceof CastingWandItem wand)
				|| !WandFocusItem.attached(stack).m_41619_())
			return InteractionResult.PASS;
		// A player with no knowledge snapshot, or without the velneno:ADVNODEJAR marker, gets
		// PASS, the same result as an unfit wand.
		if (!KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_()).map(k -> k.researchMarkers().contains("velneno:ADVNODEJAR")).orElse(false))
			return InteractionResult.PASS;
		Level level = context.m_43725_();
		// dx and dz from -2 to 0 and dy from -2 to 1 cover all 36 bottoms whose structure includes
		// the clicked block; the first bottom that matches is used.
		for (int dx = -2; dx <= 0; dx++) {
			for (int dy = -2; dy <= 1; dy++) {
				for (int dz = -2; dz <= 0; dz++) {
					BlockPos bottom = context.m_8083_().m_7918_(dx, dy, dz);
					if (!matches(level, bottom, player))
						continue;
					for (int y = 0; y < 4; y++)
						for (int x = 0; x < 3; x++)
							for (int z = 0; z < 3; z++) {
								BlockPos pos = bottom.m_7918_(x, 2 - y, z);
								// Edit rights are checked for every block before anything is
								// charged, so one protected block fails the whole conversion.
								if (!level.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), stack))
									return InteractionResult.FAIL;
							}
					var cost = new LinkedHashMap<Aspect, Integer>();
					for (Aspect aspect : AspectSelection.select(TCAspects.catalog(), "thaumcraft:structure_cost"))
						cost.put(aspect, 125);
					// This call passes false as its last flag; the same call with that flag true
					// is handed to convertValidated as a callback rather than run here.
					if (!wand.consumeForPlayer(stack, player, cost, true, true, false))
						return InteractionResult.FAIL;
					// The payload comes from the centre of the node layer, the spot that matches
					// already required to be non-null.
					NodeJarData payload = NodeJarCapture.payload(level, bottom.m_7918_(1, 0, 1));
					boolean completed = NodeJarCapture.convertValidated(level, bottom, payload,
							() -> wand.consumeForPlayer(stack, player, cost, true, true, true),
							(pos, state) -> level.m_7731_(pos, state, 18),
							() -> matches(level, bottom, player));
					// Without completion the block event and sound are skipped and FAIL is
					// returned.
					if (!completed)
						return InteractionResult.FAIL;
					level.m_7696_(bottom.m_7918_(1, 0, 1), TCArcane.NODE_JAR.get(), 9, 0);
					level.m_5594_(null, bottom, TCSounds.WAND.get(), SoundSource.BLOCKS, 1, 1);
					return InteractionResult.SUCCESS;
				}
			}
		}
		return InteractionResult.PASS;
	}
}
