// Stand-in for Forge's NetworkHooks: opening menus with extra data, and entity spawn packets.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public final class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { openScreen(player, provider, buffer -> buffer.m_130064_(pos)); }

    // The server's menu comes from the provider; the client's is built by the menu type from the written data and shown.
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        int id = player.nextContainerId();
        AbstractContainerMenu server = provider.m_7208_(id, player.m_150109_(), player);
        if (server == null) return;
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buffer);
        AbstractContainerMenu client = server.getType().create(id, player.m_150109_(), buffer);
        buffer.release();
        player.f_36096_ = server;
        server.remote = client;
        server.m_38946_();
        MenuScreens.open(client, player.m_150109_(), provider.m_5446_());
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new SpawnEntity(entity); }

    // The spawn message of an entity: its extra spawn data as written on the server.
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        public final Entity entity;
        public final FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());

        SpawnEntity(Entity entity) {
            this.entity = entity;
            if (entity instanceof IEntityAdditionalSpawnData extra) extra.writeSpawnData(data);
        }
    }

    private NetworkHooks() {}
}
