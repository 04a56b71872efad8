/*
 * Mod entry point that wires payload registration, protection listeners, the client wand click
 * listener and area commands onto the event buses, and owns the per-server ProtectionStore. The
 * store is opened from the world's data folder when the server starts and dropped, with all wand
 * and refusal state, once it stops; in between, activeStore returns it and ProtectionHooks reads
 * it on every check.
 */
package com.raldaro.unbreakable;

import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;

@Mod(Unbreakable.ID)
public final class Unbreakable {
    public static final String ID = "unbreakable";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Server the store was loaded for; store(server) rejects any other.
     */
    private static MinecraftServer activeServer;
    private static ProtectionStore store;

    public Unbreakable(IEventBus bus) {
        bus.addListener(WandNetwork::register);
        NeoForge.EVENT_BUS.register(ProtectionEvents.class);
        // Registered only on the physical client, so a dedicated server never loads the client
        // class.
        if (FMLEnvironment.dist.isClient()) NeoForge.EVENT_BUS.addListener(WandClient::click);
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> AreaCommands.register(e.getDispatcher()));
        NeoForge.EVENT_BUS.addListener((ServerStartingEvent e) -> {
            activeServer = e.getServer();
            // A load failure aborts startup instead of running with no store, where protects would
            // return false and every area would be breakable.
            try {
                store = new ProtectionStore(activeServer.getWorldPath(LevelResource.ROOT)
                        .resolve("data/adcustom_unbreakable.json"));
            } catch (IOException ex) {
                throw new IllegalStateException("Unbreakable protection data could not be loaded. Startup stopped to protect the world.", ex);
            }
            LOGGER.info("Loaded {} unbreakable areas", store.book().areas().size());
        });
        // Clearing here makes protects return false until the next start and keeps one world's
        // state out of the next in the same process.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> {
            store = null;
            activeServer = null;
            WandService.clearAll();
        });
    }

    /**
     * Throws unless the given server is the one that loaded the store and the store is present.
     */
    public static ProtectionStore store(MinecraftServer server) {
        if (server != activeServer || store == null) throw new IllegalStateException("Protection data is not ready");
        return store;
    }

    /**
     * May return null, which ProtectionHooks treats as nothing protected.
     */
    static ProtectionStore activeStore() {
        return store;
    }
}
