// Stand-in for Minecraft's ServerPlayer: what reaches the player is printed by its connection.
package net.minecraft.server.level;

import java.io.PrintStream;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    public float yRot, xRot;
    public boolean spectator;

    public ServerPlayer(MinecraftServer server, ServerLevel level, PrintStream out) { super(level); this.server = server; connection = new ServerGamePacketListenerImpl(out); }
    public ServerLevel serverLevel() { return (ServerLevel) level; }
    public boolean isSpectator() { return spectator; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * Always 4.5; Minecraft reads the player's interaction range attribute instead.
     */
    public double blockInteractionRange() { return 4.5; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getY() + 1.62, getZ()); }
    public void sendSystemMessage(Component message) { connection.out.println(message); }
    public void displayClientMessage(Component message, boolean actionBar) { connection.out.println((actionBar ? "[action bar] " : "") + message); }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * The relative set is ignored, so the coordinates are always taken as absolute.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        this.level = level;
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        connection.out.println("Teleported to " + x + ", " + y + ", " + z);
    }
}
