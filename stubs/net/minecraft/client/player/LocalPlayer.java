// Stand-in for Minecraft's LocalPlayer: hand and permission as synced from its server player.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public final ServerPlayer server;

    public LocalPlayer(ServerPlayer server) { super(server.level()); this.server = server; }
    @Override public ItemStack getMainHandItem() { return server.getMainHandItem(); }
    @Override public boolean hasPermissions(int level) { return server.hasPermissions(level); }
}
