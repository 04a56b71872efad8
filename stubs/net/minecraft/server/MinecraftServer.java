// Stand-in for the Minecraft server and, as in single player, the client: loads the mod as NeoForge does and plays typed lines (see the README).
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Unlike Minecraft's server, nothing ticks or travels over a network: each typed line is one
 * action whose events go straight to the buses, and the tick count moves only in play.
 */
public class MinecraftServer {
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static IEventBus modBus;
    private final Path world;
    private final PrintStream out;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    public ServerPlayer player;
    private int tickCount;

    /** Arguments: the mod's @Mod class, then the world folder. */
    public static void main(String[] args) throws Exception {
        load(args[0]);
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 1 ? args[1] : "run/world"), System.out);
        if (!server.start()) System.exit(1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.play(line);
        server.stop();
    }

    /** Once per process, as NeoForge does: builds the mod bus, constructs the mod with it, then has it register its payloads. */
    public static void load(String modClass) throws ReflectiveOperationException {
        if (modBus != null) return;
        modBus = BusBuilder.builder().build();
        Class.forName(modClass).getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    public MinecraftServer(Path world, PrintStream out) { this.world = world; this.out = out; }
    public Path getWorldPath(LevelResource resource) { return world.resolve(resource.id()).normalize(); }
    /**
     * Only the overworld exists here, so any other key gives null, while Minecraft also has the
     * Nether and the End.
     */
    public ServerLevel getLevel(ResourceKey<Level> key) { return key.equals(overworld.dimension()) ? overworld : null; }
    public int getTickCount() { return tickCount; }
    private static <T extends Event> T post(T event) { return NeoForge.EVENT_BUS.post(event); }

    /** Registers the commands, starts and logs in one player with permission level 4; false when start-up stopped. */
    public boolean start() {
        post(new RegisterCommandsEvent(commands));
        try {
            post(new ServerStartingEvent(this));
        } catch (IllegalStateException e) {
            out.println(e.getMessage());
            post(new ServerStoppedEvent());
            return false;
        }
        player = new ServerPlayer(this, overworld, out);
        player.setPos(.5, 0, .5);
        player.permissionLevel = 4;
        overworld.players().add(player);
        Minecraft.getInstance().player = new LocalPlayer(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        return true;
    }

    public void stop() {
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        overworld.players().remove(player);
        post(new ServerStoppedEvent());
    }

    /** Each line advances the clock by 20 ticks, a second, as time passes between actions in a game. */
    public void play(String line) {
        tickCount += 20;
        String[] w = line.trim().split(" +");
        try {
            if (line.startsWith("/")) commands.execute(line.substring(1), new CommandSourceStack(this, player));
            else if (line.startsWith("suggest /")) out.println(commands.getCompletionSuggestions(line.substring(9), new CommandSourceStack(this, player)).join().getList());
            else switch (w[0]) {
                case "at" -> player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                case "look" -> {
                    Vec3 to = new Vec3(pos(w).getX() + .5, pos(w).getY() + .5, pos(w).getZ() + .5).subtract(player.getEyePosition());
                    player.yRot = (float) Math.toDegrees(Math.atan2(-to.x(), to.z()));
                    player.xRot = (float) Math.toDegrees(-Math.atan2(to.y(), Math.hypot(to.x(), to.z())));
                }
                case "hold" -> player.mainHand = w[1].equals("empty") ? ItemStack.EMPTY : new ItemStack(w[1].equals("stick") ? new Item("stick") : block(w[1]).asItem());
                case "set" -> overworld.setBlock(pos(w), block(w[4]).defaultBlockState());
                case "op", "deop" -> player.permissionLevel = w[0].equals("op") ? 4 : 0;
                case "wait" -> tickCount += Integer.parseInt(w[1]);
                case "left" -> left();
                case "right" -> right();
                case "explode" -> explode(pos(w));
                case "fall" -> { if (joins(new FallingBlockEntity(overworld, pos(w)))) overworld.setBlock(pos(w), AIR); }
                case "tnt" -> { if (joins(new PrimedTnt(overworld, pos(w).getX() + .5, pos(w).getY(), pos(w).getZ() + .5))) { overworld.setBlock(pos(w), AIR); explode(pos(w)); } }
                case "destroy" -> destroy(pos(w));
                default -> out.println("Unknown line; the README lists them.");
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            out.println(e instanceof CommandSyntaxException ? e.getMessage() : "Error: " + e);
        }
    }

    private static BlockPos pos(String[] w) { return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); }

    private static Block block(String name) {
        try { return (Block) Blocks.class.getField(name.toUpperCase()).get(null); }
        catch (ReflectiveOperationException e) { throw new IllegalArgumentException("Unknown block " + name); }
    }

    /** The client's key event comes first; cancelled, it reaches no further. Else the looked-at block, or null. */
    private BlockHitResult click(int button) {
        if (post(new InputEvent.InteractionKeyMappingTriggered(button)).isCanceled()) return null;
        Vec3 eye = player.getEyePosition();
        // Only blocks are traced; entities in the way do not stop the ray as they would in
        // Minecraft.
        BlockHitResult hit = overworld.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(player.blockInteractionRange())), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS ? null : hit;
    }

    private void left() {
        BlockHitResult hit = click(0);
        if (hit == null || post(new PlayerInteractEvent.LeftClickBlock(player, hit.getBlockPos())).isCanceled()
                || post(new BlockEvent.BreakEvent(overworld, hit.getBlockPos(), player)).isCanceled()) return;
        destroy(hit.getBlockPos());
    }

    private void right() {
        BlockHitResult hit = click(1);
        if (hit == null) return;
        var event = post(new PlayerInteractEvent.RightClickBlock(player, hit));
        if (event.isCanceled()) { out.println("Use cancelled: " + event.getCancellationResult()); return; }
        if (event.getUseBlock() != TriState.FALSE) out.println("Used " + overworld.getBlockState(hit.getBlockPos()) + " at " + hit.getBlockPos().toShortString());
        BlockPos to = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, player.getMainHandItem(), hit).getClickedPos();
        // Placement needs air in the target cell, where Minecraft also replaces blocks such as
        // grass, and no placement event is posted.
        if (player.getMainHandItem().getItem() instanceof BlockItem item && overworld.getBlockState(to).isAir()) {
            overworld.setBlock(to, item.getBlock().defaultBlockState());
            out.println("Placed " + item + " at " + to.toShortString());
        }
    }

    /** The non-air blocks within 2 blocks are blown up, less those the event takes out. */
    private void explode(BlockPos at) {
        List<BlockPos> blocks = new ArrayList<>();
        // Every non-air block in the 5×5×5 cube counts, with none of Minecraft's rays or blast
        // resistance.
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-2, -2, -2), at.offset(2, 2, 2))) if (!overworld.getBlockState(pos).isAir()) blocks.add(pos);
        for (BlockPos pos : post(new ExplosionEvent.Detonate(overworld, blocks)).getAffectedBlocks()) overworld.setBlock(pos, AIR);
        out.println("Explosion at " + at.toShortString() + " removed " + blocks.size() + " blocks");
    }

    private boolean joins(Entity entity) {
        boolean joined = !post(new EntityJoinLevelEvent(entity, overworld)).isCanceled();
        out.println(entity + (joined ? " joined the level" : " was stopped"));
        return joined;
    }

    /** Removes the block, then prints what is left of its drops and experience. */
    private void destroy(BlockPos pos) {
        BlockState state = overworld.getBlockState(pos);
        overworld.setBlock(pos, AIR);
        List<ItemStack> drops = new ArrayList<>();
        // The drop is one stack of the block's own item; no loot table or tool is consulted as in
        // Minecraft.
        if (!state.isAir()) drops.add(new ItemStack(state.getBlock().asItem()));
        BlockDropsEvent event = post(new BlockDropsEvent(overworld, pos, drops, state.getBlock().experience));
        out.println("Destroyed " + state + " at " + pos.toShortString() + ": drops " + event.getDrops() + ", experience " + event.getDroppedExperience());
    }
}
