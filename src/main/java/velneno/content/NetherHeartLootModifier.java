/*
 * A global loot modifier that can add one nether heart to a block's drops. It checks the config
 * flags, then the breaking entity, then the tool, then the block entity, and any failed check
 * returns the drops unchanged. Only a spawner whose saved spawn data names "minecraft:blaze" gets
 * the extra item.
 */
package velneno.content;

import velneno.VelnenoConfig;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

// Adds a nether heart when a non-creative player breaks a blaze spawner without silk touch.
public final class NetherHeartLootModifier extends LootModifier {
	/**
	 * The codec carries only the loot conditions, so the modifier has no settings of its own
	 * beyond them.
	 */
	public static final Codec<NetherHeartLootModifier> CODEC = RecordCodecBuilder
		.create(instance -> codecStart(instance)
			.apply(instance, NetherHeartLootModifier::new));

	public NetherHeartLootModifier(LootItemCondition[] conditions) {
		super(conditions);
	}

	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> drops, LootContext context) {
		// Because && binds tighter than ||, this reads as: drops are off, or nether-only is on and
		// the dimension is not Level.f_46429_.
		if (!VelnenoConfig.HEART_DROPS.get() || VelnenoConfig.HEART_NETHER_ONLY.get() && !context.m_78952_().m_46472_().equals(Level.f_46429_)) {
			return drops;
		}

		Entity entity = context.m_78953_(LootContextParams.f_81455_);

		// A missing or non-player entity fails the pattern match and exits here.
		if (!(entity instanceof Player player) || player.m_150110_().f_35937_) {
			return drops;
		}

		// Silk touch keeps the spawner and forfeits the heart
		if (context.m_78953_(LootContextParams.f_81463_) instanceof ItemStack tool && EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0) {
			return drops;
		}

		if (context.m_78953_(LootContextParams.f_81462_) instanceof SpawnerBlockEntity spawner) {
			// The spawner's logic is written into a fresh tag and then read back through
			// SpawnData, entity and id.
			CompoundTag tag = spawner.m_59801_().m_186381_(new CompoundTag());

			if (tag.m_128469_("SpawnData").m_128469_("entity").m_128461_("id").equals("minecraft:blaze")) {
				// The list passed in is changed in place and returned, so all existing drops are
				// kept alongside the single heart.
				drops.add(new ItemStack(Content.NETHER_HEART.get()));
			}
		}

		return drops;
	}

	@Override
	public Codec<? extends IGlobalLootModifier> codec() {
		return CODEC;
	}
}
