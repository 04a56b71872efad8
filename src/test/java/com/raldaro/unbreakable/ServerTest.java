/*
 * Runs the mod inside a test server, drives it with text lines such as hold, look, left, right,
 * set and wait, and checks the printed output. Each test starts a fresh server on a temporary
 * world folder. play clears the buffer first, so the string it returns holds only the output of
 * its own lines. Most tests first play CASTLE to make one protected area. They then check
 * commands, overwrite prompts, teleports, player and world protection, restart, the hooks, and the
 * mixin handlers called directly.
 */
package com.raldaro.unbreakable;

import static org.junit.jupiter.api.Assertions.*;

import com.raldaro.unbreakable.mixin.CreateMovementMixin;
import com.raldaro.unbreakable.mixin.SableAssemblyMixin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Drives the stand-in server as a person would, with the mod loaded by it. */
class ServerTest {
    /** Protects the stone at x 0, y -1, z 0 to 2. */
    static final String[] CASTLE = {"hold stick", "/unbreakable wand", "look 0 -1 2", "left", "look 0 9 0", "right", "/unbreakable castle"};
    /**
     * Collects everything the server prints, including chat, action bar text and sent packets.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir Path world;
    MinecraftServer server;

    @BeforeEach
    void start() throws Exception {
        // Loads the mod class into the server by name before each server is created.
        MinecraftServer.load(Unbreakable.class.getName());
        server = new MinecraftServer(world, new PrintStream(out, true));
        // start returns false when loading fails, which invalidDataStopsStartUp relies on.
        assertTrue(server.start());
    }

    @AfterEach
    void stop() { server.stop(); }

    String play(String... lines) {
        out.reset();
        for (String line : lines) server.play(line);
        return out.toString();
    }

    void has(String expected, String... lines) { String got = play(lines); assertTrue(got.contains(expected), got); }
    /**
     * Counts literal matches; the -1 limit keeps trailing empty pieces, so "xCornerCorner" splits
     * into 3 pieces and gives 2.
     */
    static int count(String text, String part) { return text.split(Pattern.quote(part), -1).length - 1; }
    /**
     * Looks in the overworld only.
     */
    boolean isProtected(int x, int y, int z) { return ProtectionHooks.protects(server.overworld, new BlockPos(x, y, z)); }

    @Test
    void helpNeedsPermissionLevel2() {
        has("left click corner 1, right click corner 2", "/unbreakable");
        // After deop, the permission check hides the help node, so the dispatcher finds no match.
        has("Unknown or incomplete command", "deop", "/unbreakable help");
    }

    @Test
    void wandMarksTheHeldItem() {
        has("Hold an item in your main hand first.", "/unbreakable wand");
        has("is now your unbreakable wand", "hold stick", "/unbreakable wand");
        // Once the mark is removed, a left click breaks the block as usual.
        has("Destroyed stone", "/unbreakable wand off", "look 0 -1 2", "left");
    }

    @Test
    void wandClicksSetCornersWithoutTouchingBlocks() {
        String played = play(CASTLE);
        // Each corner is echoed in chat and also sent to the player as a SelectionPayload.
        assertTrue(played.contains("Corner 1: 0, -1, 2\npayload SelectionPayload[dimension=minecraft:overworld, first=BlockPos[x=0, y=-1, z=2]") && played.contains("Corner 2: 0, -1, 0"), played);
        assertFalse(played.contains("Destroyed") || played.contains("Used"));
        // A second click within 3 ticks, a spectator's and one below permission level 2 are ignored.
        out.reset();
        // Only this first click counts: the next comes within 3 ticks, then a spectator clicks,
        // then a player at permission level 1.
        WandService.select(server.player, true);
        WandService.select(server.player, false);
        server.player.spectator = true;
        server.play("wait 5");
        WandService.select(server.player, false);
        server.player.spectator = false;
        server.player.permissionLevel = 1;
        WandService.select(server.player, false);
        assertEquals(1, count(out.toString(), "Corner"));
    }

    @Test
    void createClearListShowRemove() throws Exception {
        // The area covers x 0, y -1, z 0 to 2, so three stone blocks are captured.
        has("Protected 3 existing blocks as 'castle'.", CASTLE);
        assertTrue(isProtected(0, -1, 1) && !isProtected(1, -1, 1));
        assertTrue(Files.readString(world.resolve("data/adcustom_unbreakable.json")).contains("castle"));
        // New corners picked from high in the air capture no blocks, and creating the area is
        // refused.
        has("Area must contain captured blocks", "at 0.5 10 0.5", "left", "right", "/unbreakable air");
        has("Use a non-reserved name", "/unbreakable bad!name");
        // Clearing sends an empty payload, with a blank dimension and null corners, before the
        // chat line.
        has("payload SelectionPayload[dimension=, first=null, second=null]\nSelection cleared.", "/unbreakable clear");
        has("castle: 3 blocks in minecraft:overworld Point[x=0, y=-1, z=0] to Point[x=0, y=-1, z=2]", "/unbreakable list");
        has("first=BlockPos[x=0, y=-1, z=0], second=BlockPos[x=0, y=-1, z=2]", "/unbreakable show castle");
        // Only area names that start with the typed "c" are suggested.
        assertEquals("[castle]\n", play("suggest /unbreakable remove c"));
        has("Removed area 'castle'. Overlapping areas still apply.\nNo protected areas.", "/unbreakable remove castle", "/unbreakable list");
        assertFalse(isProtected(0, -1, 1));
    }

    @Test
    void overwriteAsksFirst() {
        play(CASTLE);
        String asked = play("/unbreakable castle");
        // The \1 back-reference requires the decline token to equal the accept token.
        Matcher token = Pattern.compile("<accept>\\[/unbreakable accept (\\S+)] <decline>\\[/unbreakable decline \\1] <teleport to>\\[/unbreakable teleport castle]").matcher(asked);
        assertTrue(token.find(), asked);
        has("no longer valid", "/unbreakable accept wrong");
        has("Protected 3 existing blocks", "/unbreakable accept " + token.group(1));
        has("Overwrite declined.", "/unbreakable castle", "/unbreakable decline");
        // 1300 ticks pass before accepting, so the pending overwrite has lapsed.
        has("Overwrite expired.", "/unbreakable castle", "wait 1300", "/unbreakable accept");
        // Changing a captured block after the prompt makes the accept fail.
        has("Captured blocks changed", "/unbreakable castle", "set 0 -1 1 sand", "/unbreakable accept");
        // A new corner click after the prompt voids it.
        has("no longer valid", "/unbreakable castle", "right", "/unbreakable accept");
    }

    @Test
    void teleportFindsAStandingSpot() {
        play(CASTLE);
        // 0.5, 0.0, 1.5 is the centre of the space above the middle stone at 0, -1, 1.
        has("Teleported to 0.5, 0.0, 1.5", "at 9 0 9", "/unbreakable teleport castle");
        // With lava at that spot, the search finds no place it accepts.
        has("No safe standing space", "set 0 0 1 lava", "/unbreakable teleport castle");
    }

    @Test
    void playersCannotBreakOrUseProtectedBlocks() {
        play(CASTLE);
        String left = play("hold stick", "look 0 -1 2", "left");
        // The denied break shows the message in the action bar and resends the stone, so the
        // client shows it again.
        assertEquals("[action bar] You can't break this block!\nClientboundBlockUpdatePacket[pos=BlockPos[x=0, y=-1, z=2], blockState=stone]\n", left);
        has("Destroyed stone at 1, -1, 2", "look 1 -1 2", "left");
        has("Use cancelled: FAIL", "look 0 -1 2", "right");
        // Placing sand on top of a protected block still works, and so does an empty-hand use
        // below.
        assertEquals("Placed sand at 0, 0, 2\n", play("hold sand", "right"));
        has("Used stone at 0, -1, 1", "hold empty", "look 0 -1 1", "right");
        // The message shows at most once in 10 ticks; the block is resent each time.
        out.reset();
        // Two denials in the same tick: the message is throttled, the block resend is not.
        ProtectionEvents.deny(server.player, new BlockPos(0, -1, 1));
        ProtectionEvents.deny(server.player, new BlockPos(0, -1, 1));
        assertTrue(count(out.toString(), "You can't") == 1 && count(out.toString(), "ClientboundBlockUpdatePacket") == 2);
    }

    @Test
    void theWorldCannotMoveProtectedBlocks() {
        play(CASTLE);
        // The blast at 1, -1, 1 removes the free block there but spares the protected stone beside
        // it.
        play("explode 1 -1 1");
        assertSame(Blocks.STONE, server.overworld.getBlockState(new BlockPos(0, -1, 1)).getBlock());
        assertSame(Blocks.AIR, server.overworld.getBlockState(new BlockPos(1, -1, 1)).getBlock());
        // A falling block that starts on a protected position is stopped; one elsewhere joins the
        // level.
        assertEquals("FallingBlockEntity at 0, -1, 0 was stopped\nFallingBlockEntity at 5, -1, 5 joined the level\n", play("fall 0 -1 0", "fall 5 -1 5"));
        has("PrimedTnt at 0, -1, 0 was stopped", "set 0 -1 0 tnt", "tnt 0 -1 0");
        // A protected block destroyed by the world gives no drops and no experience.
        assertEquals("Destroyed coal_ore at 0, -1, 1: drops [], experience 0\nDestroyed coal_ore at 3, -1, 3: drops [coal_ore], experience 1\n",
                play("set 0 -1 1 coal_ore", "destroy 0 -1 1", "set 3 -1 3 coal_ore", "destroy 3 -1 3"));
    }

    @Test
    void stopForgetsEverythingAndRestartLoadsTheAreas() throws Exception {
        play(CASTLE);
        // Stopping drops the selection and the in-memory protection; start() then reopens the same
        // world folder and reloads the saved area.
        server.stop();
        assertNull(WandService.selection(server.player));
        assertFalse(isProtected(0, -1, 1));
        start();
        has("castle: 3 blocks", "/unbreakable list");
    }

    @Test
    void invalidDataStopsStartUp() throws Exception {
        server.stop();
        // Corrupt data makes start return false and print the load error.
        Files.writeString(Files.createDirectories(world.resolve("data")).resolve("adcustom_unbreakable.json"), "{bad");
        server = new MinecraftServer(world, new PrintStream(out, true));
        assertFalse(server.start());
        assertTrue(out.toString().contains("Unbreakable protection data could not be loaded."));
    }

    @Test
    void hooksAndReceiver() {
        List<WandNetwork.SelectionPayload> got = new ArrayList<>();
        // receiver is a shared static, so it is reset to a no-op before the assertions.
        WandNetwork.receiver = got::add;
        play(CASTLE);
        WandNetwork.receiver = p -> {};
        assertEquals(new BlockPos(0, -1, 0), got.get(got.size() - 1).second());
        BlockPos pos = new BlockPos(0, -1, 1);
        // A change that keeps the stone is allowed; turning it to air is blocked.
        assertFalse(ProtectionHooks.blocksChange(server.overworld, pos, Blocks.STONE.defaultBlockState()));
        assertTrue(ProtectionHooks.blocksChange(server.overworld, pos, Blocks.AIR.defaultBlockState()));
    }

    /** Shaped like Sable's gather result, as SableAssemblyMixin reads it. */
    public record Gathered(Set<BlockPos> blocks, int checkedBlocks, Object boundingBox, Failure failure) {
        public enum Failure { NONE, NO_BLOCKS }
    }

    /**
     * Calls each declared method of that name with a null receiver, so handlers must be static;
     * setAccessible reaches private ones.
     */
    static void call(Class<?> mixin, String name, Object... args) throws Exception {
        for (Method m : mixin.getDeclaredMethods()) if (m.getName().equals(name)) { m.setAccessible(true); m.invoke(null, args); }
    }

    /** Create and Sable can't run here: their mixin handlers are called as the patched methods would call them. */
    @Test
    void mixinsKeepProtectedBlocksFromMoving() throws Exception {
        play(CASTLE);
        BlockPos inside = new BlockPos(0, -1, 1), outside = new BlockPos(5, -1, 5);
        var movement = new CallbackInfoReturnable<Boolean>("isMovementAllowed", true);
        // An outside position leaves the callback alone; an inside one sets false as its return
        // value.
        call(CreateMovementMixin.class, "guardMovement", null, server.overworld, outside, movement);
        assertFalse(movement.isCancelled());
        call(CreateMovementMixin.class, "guardMovement", null, server.overworld, inside, movement);
        assertEquals(false, movement.getReturnValue());
        // The gathered set holds one free block and one protected block, with 7 checked.
        var gather = new CallbackInfoReturnable<Object>("gatherConnectedBlocks", true, new Gathered(Set.of(outside, inside), 7, "box", Gathered.Failure.NONE));
        out.reset();
        call(SableAssemblyMixin.class, "rejectGather", outside, server.overworld, 10, null, gather);
        // One protected block empties the whole set and marks it NO_BLOCKS; checkedBlocks and the
        // box are kept, and the player is warned.
        assertEquals(new Gathered(Set.of(), 7, "box", Gathered.Failure.NO_BLOCKS), gather.getReturnValue());
        assertTrue(out.toString().contains("You can't break this block!"));
        CallbackInfo free = new CallbackInfo("moveBlocks", true), held = new CallbackInfo("moveBlocks", true), other = new CallbackInfo("moveOtherStuff", true);
        call(SableAssemblyMixin.class, "rejectMove", server.overworld, null, List.of(outside), free);
        call(SableAssemblyMixin.class, "rejectMove", server.overworld, null, List.of(outside, inside), held);
        call(SableAssemblyMixin.class, "rejectOtherMove", server.overworld, null, List.of(inside), null, other);
        // A move is cancelled when any listed block is protected; a move of free blocks only goes
        // on.
        assertTrue(!free.isCancelled() && held.isCancelled() && other.isCancelled());
    }
}
