package com.raldaro.unbreakable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client side of the wand. Registered on clients only, so a dedicated server never loads client
 * classes.
 */
public final class WandClient {
    private WandClient() {
    }

    static void click(InputEvent.InteractionKeyMappingTriggered e) {
        // Same conditions as the server's: a wand in the main hand and permission level 2. Other
        // clicks go on as usual.
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null || !(e.isAttack() || e.isUseItem()) || !WandService.isWand(p.getMainHandItem()) || !p.hasPermissions(2)) return;
        PacketDistributor.sendToServer(new WandNetwork.ClickPayload(e.isAttack()));
        e.setCanceled(true);
        e.setSwingHand(false);
    }
}
