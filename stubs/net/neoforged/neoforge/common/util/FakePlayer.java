// Stand-in for NeoForge's FakePlayer: a server player with no client to send to.
package net.neoforged.neoforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level) { super(level.getServer(), level, null); }
}
