// Stand-in for Minecraft's player connection: what reaches the player is printed to its output.
package net.minecraft.server.network;

import java.io.PrintStream;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final PrintStream out;

    public ServerGamePacketListenerImpl(PrintStream out) { this.out = out; }
    public void send(Packet packet) { out.println(packet); }
}
