// Stand-in for Minecraft's CommandSourceStack: a player running a command, or the console when there is none.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }
    public boolean hasPermission(int level) { return player == null || player.hasPermissions(level); }
    public MinecraftServer getServer() { return server; }
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { sendFailure(message.get()); }

    /** Failures and successes alike reach the player's chat, or the console. */
    public void sendFailure(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println(message);
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
}
