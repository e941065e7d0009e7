package velneno;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

/** Boots the mod once per test run, as the game does, and starts its server; player actions and drawing for tests. */
public final class TestGame {
    /**
     * One server for the whole test run and never reset, so the state one test leaves stays for
     * the next. The shown tests keep apart with their own player names and positions.
     */
    private static MinecraftServer server;

    public static synchronized MinecraftServer server() {
        // Synchronized, so mods load only once even if tests call this at the same time. They load
        // before the server is made.
        if (server == null) {
            ModLoader.loadMods();
            server = new MinecraftServer();
        }
        return server;
    }

    public static ServerLevel overworld() {
        return server().overworld();
    }

    /** A new player in the overworld, standing at the given position. */
    public static ServerPlayer player(String name, BlockPos at) {
        ServerPlayer player = server().addPlayer(name);
        // The player stands at the middle of the block horizontally, at its bottom height.
        player.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        return player;
    }

    /** Ticks the server, then the client, the given number of times. */
    public static void tick(int times) {
        // Each round ticks the server before the client. Zero or fewer times does nothing.
        for (int i = 0; i < times; i++) {
            server().tick();
            Minecraft.m_91087_().tick();
        }
    }

    /** The player right-clicks the given face of the block at pos holding the stack in the main hand. */
    public static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Half a block in, then half a block along the face's direction. For UP that gives offsets
        // (0.5, 1.0, 0.5).
        Vec3 hit = Vec3.m_82528_(pos).m_82520_(0.5 + face.m_122429_() * 0.5, 0.5 + face.m_122430_() * 0.5, 0.5 + face.m_122431_() * 0.5);
        return player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    /** The player places the block item at pos, clicking the top of the block below. */
    public static InteractionResult place(ServerPlayer player, ItemStack stack, BlockPos pos) {
        // A block must already stand below pos to take the click. The tests set one before they
        // place.
        return useOn(player, stack, pos.m_7495_(), Direction.UP);
    }

    /** Runs the action with the player as the client's player: the screens it opens and the packets it sends are the player's. */
    public static void asClient(ServerPlayer player, Runnable action) {
        Minecraft client = Minecraft.m_91087_();
        var before = client.f_91074_;
        client.f_91074_ = player;
        // The finally puts the client's own player back even if the action throws.
        try {
            action.run();
        } finally {
            client.f_91074_ = before;
        }
    }

    /** Vertices drawn by the renderer registered for the block entity. */
    public static int drawn(BlockEntity tile) {
        // A new buffer for each call, so the count covers only this render, drawn at partial tick
        // 0.
        var buffers = new MultiBufferSource.BufferSource();
        Minecraft.m_91087_().m_167982_().render(tile, 0, new PoseStack(), buffers);
        return buffers.total();
    }

    /** Vertices drawn for the stack by its item renderer. */
    public static int drawn(ItemStack stack) {
        var buffers = new MultiBufferSource.BufferSource();
        ((net.minecraftforge.client.extensions.common.IClientItemExtensions) stack.m_41720_().getRenderPropertiesInternal()).getCustomRenderer()
                .m_108829_(stack, ItemDisplayContext.GUI, new PoseStack(), buffers, 0xF000F0, 655360);
        return buffers.total();
    }

    private TestGame() {}
}
