package velneno.content;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import velneno.TestGame;
import velneno.client.FilterScreen;

class FilterJobsTest {
    @Test
    void aFilterIsSetUpInItsMenuAndSavedOnTheItem() {
        ServerPlayer player = TestGame.player("dFilterer", new BlockPos(40000, 64, 0));
        var client = Minecraft.m_91087_();
        var before = client.f_91074_;
        client.f_91074_ = player;
        try {
            ItemStack filter = new ItemStack(Content.WHITE_FILTER.get());
            player.m_21008_(InteractionHand.MAIN_HAND, filter);
            player.useItem(InteractionHand.MAIN_HAND);
            var menu = assertInstanceOf(FilterMenu.class, player.f_36096_);
            var screen = assertInstanceOf(FilterScreen.class, client.f_91080_);
            menu.setCarried(new ItemStack(Items.f_42398_, 5));
            menu.m_150399_(0, 0, ClickType.PICKUP, player);
            menu.setCarried(ItemStack.f_41583_);
            screen.widgets.get(0).m_6375_(screen.widgets.get(0).m_252754_() + 1, screen.widgets.get(0).m_252907_() + 1, 0);
            menu.m_150399_(0, 0, ClickType.PICKUP, player);
            ((EditBox) screen.widgets.get(3)).type("*stick");
            CompoundTag saved = filter.m_41783_().m_128469_("Filter");
            assertEquals(6, saved.m_128437_("Entries", 10).m_128728_(0).m_128451_("Threshold"));
            assertTrue(saved.m_128471_("Count"));
            assertEquals("*stick", saved.m_128461_("Name"));
        } finally {
            client.f_91074_ = before;
        }
    }
}
