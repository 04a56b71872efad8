/*
 * Registers the operator-only /unbreakable command tree and runs its subcommands against the
 * server's protection store. Creating an area reads the wand selection, captures every non-air
 * block state in it and saves an Area; if the name is taken, the proposal is parked in PENDING for
 * that player until accept, decline or expiry. Accept re-checks that the old area's revision and
 * every captured block state are unchanged before saving. Each subcommand runs through run, which
 * turns IllegalArgumentException into a failure message and IOException into a logged save error.
 */
package com.raldaro.unbreakable;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class AreaCommands {
    /**
     * One overwrite proposal: a random token matched by the accept and decline buttons, the Area
     * to save, the revision it may replace, the captured states keyed by packed position for
     * re-checking, and the server tick after which it lapses.
     */
    private record Pending(String token, AreaBook.Area proposed, String oldRevision, Map<Long, BlockState> states, long expires) {}
    @FunctionalInterface private interface Action { int run(CommandSourceStack s) throws CommandSyntaxException, IOException; }
    /**
     * One pending overwrite per player UUID; any new create, accept or decline by that player
     * removes it.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /**
     * Returns 0 on a handled failure; CommandSyntaxException, such as from a non-player source,
     * passes through to Brigadier.
     */
    private static int run(CommandContext<CommandSourceStack> c, Action a) throws CommandSyntaxException {
        try { return a.run(c.getSource()); }
        catch (IllegalArgumentException | IOException e) { c.getSource().sendFailure(Component.literal(e instanceof IOException ? "Could not save protection. Existing protection is unchanged. Check the server log." : e.getMessage())); if (e instanceof IOException) Unbreakable.LOGGER.error("Could not save protection edit", e); return 0; }
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Permission level 2 guards the root, so every subcommand below it inherits the
        // requirement.
        var root = Commands.literal("unbreakable").requires(s -> s.hasPermission(2)).executes(c -> help(c.getSource()));
        root.then(Commands.literal("help").executes(c -> help(c.getSource())));
        root.then(Commands.literal("wand").executes(c -> run(c, s -> wand(s,true))).then(Commands.literal("off").executes(c -> run(c, s -> wand(s,false)))));
        root.then(Commands.literal("clear").executes(c -> run(c, s -> { WandService.clear(s.getPlayerOrException()); s.sendSuccess(() -> Component.literal("Selection cleared."), false); return 1; })));
        root.then(Commands.literal("list").executes(c -> run(c, AreaCommands::list)));
        root.then(Commands.literal("remove").then(names().executes(c -> run(c, s -> remove(s, name(c))))));
        root.then(Commands.literal("show").then(names().executes(c -> run(c, s -> { WandService.show(s.getPlayerOrException(),area(s,name(c))); return 1; }))));
        root.then(Commands.literal("teleport").then(names().executes(c -> run(c, s -> teleport(s, name(c))))));
        root.then(Commands.literal("accept").executes(c -> run(c, s -> accept(s,null))).then(Commands.argument("token", StringArgumentType.word()).executes(c -> run(c, s -> accept(s,StringArgumentType.getString(c,"token"))))));
        root.then(Commands.literal("decline").executes(c -> run(c, s -> decline(s,null))).then(Commands.argument("token", StringArgumentType.word()).executes(c -> run(c, s -> decline(s,StringArgumentType.getString(c,"token"))))));
        // Catch-all name argument that creates an area; AreaBook.RESERVED lists exactly the nine
        // literal names registered above, so no area name can collide with a subcommand.
        root.then(Commands.argument("area_name", StringArgumentType.word()).executes(c -> run(c, s -> create(s,name(c)))));
        d.register(root);
    }
    /**
     * Suggests the names of the areas currently in the store's book.
     */
    private static RequiredArgumentBuilder<CommandSourceStack,String> names() { return Commands.argument("area_name", StringArgumentType.word()).suggests((c,b) -> SharedSuggestionProvider.suggest(Unbreakable.store(c.getSource().getServer()).book().areas().stream().map(AreaBook.Area::name), b)); }
    private static String name(CommandContext<CommandSourceStack> c) { return StringArgumentType.getString(c, "area_name"); }
    private static int help(CommandSourceStack s) { s.sendSuccess(() -> Component.literal("""
            /unbreakable wand [off] | <area_name> | remove <name> | list | show <name> | teleport <name> | accept | decline | clear
            Use the wand in your main hand: left click corner 1, right click corner 2. Empty space uses the block below your feet."""),false); return 1; }
    private static int wand(CommandSourceStack s, boolean bind) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); WandService.bind(p.getMainHandItem(),bind); WandService.sync(p); s.sendSuccess(() -> Component.literal(bind?"Held item is now your unbreakable wand. Left click corner 1, right click corner 2.":"Held item is no longer a wand."),false); return 1; }
    public static AreaBook.Area area(CommandSourceStack s, String name) { AreaBook.Area a=Unbreakable.store(s.getServer()).book().get(name); if(a==null) throw new IllegalArgumentException("Unknown area: "+name); return a; }
    private static int list(CommandSourceStack s) { Collection<AreaBook.Area> areas=Unbreakable.store(s.getServer()).book().areas(); if(areas.isEmpty())s.sendSuccess(() -> Component.literal("No protected areas."),false); for(var a:areas)s.sendSuccess(() -> Component.literal(a.name()+": "+a.blocks().size()+" blocks in "+a.dimension()+" "+a.bounds().min()+" to "+a.bounds().max()),false); return 1; }
    private static int remove(CommandSourceStack s, String name) throws IOException { area(s,name); Unbreakable.store(s.getServer()).edit(b -> b.remove(name)); s.sendSuccess(() -> Component.literal("Removed area '"+name+"'. Overlapping areas still apply."),true); return 1; }
    private static int create(CommandSourceStack s, String name) throws CommandSyntaxException, IOException {
        ServerPlayer p=s.getPlayerOrException(); var selection=WandService.selection(p); if(selection==null) throw new IllegalArgumentException("Set two corners with your wand first."); AreaBook.Bounds bounds=selection.bounds();
        // Repeats Area's name and volume rules so a bad request fails before the block scan of up
        // to 1,000,000 positions.
        if(!name.matches("[A-Za-z0-9_-]{1,64}") || AreaBook.RESERVED.contains(name)) throw new IllegalArgumentException("Use a non-reserved name of 1-64 letters, numbers, underscores or hyphens.");
        if(bounds.volume()>AreaBook.MAX_VOLUME) throw new IllegalArgumentException("Selection exceeds 1,000,000 positions.");
        ServerLevel level=s.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(selection.dimension()))); if(level==null) throw new IllegalArgumentException("Selection dimension is unavailable.");
        // The maximum build height is exclusive, hence >= for the top corner.
        BlockPos min=WandService.pos(bounds.min()),max=WandService.pos(bounds.max()); if(min.getY()<level.getMinBuildHeight()||max.getY()>=level.getMaxBuildHeight()) throw new IllegalArgumentException("Selection is outside the build height.");
        // >>4 turns block coordinates into chunk coordinates, rounding negatives down, so x from
        // -5 to 20 checks chunks -1, 0 and 1; every chunk is checked before any block is read.
        for(int x=min.getX()>>4;x<=max.getX()>>4;x++)for(int z=min.getZ()>>4;z<=max.getZ()>>4;z++)if(!level.hasChunk(x,z))throw new IllegalArgumentException("Every selected chunk must already be loaded. Move closer or use a smaller area.");
        // Air is skipped, so an all-air box gives an empty map, which the Area constructor
        // rejects; keys are BlockPos.asLong values, which Area checks against its bounds through
        // Bounds.contains.
        Map<Long,BlockState> states=new HashMap<>(); for(BlockPos pos:BlockPos.betweenClosed(min,max)){BlockState state=level.getBlockState(pos);if(!state.isAir())states.put(pos.asLong(),state);}
        // Each proposal gets a fresh random revision, and any earlier pending overwrite of this
        // player is dropped before a new one may be stored.
        AreaBook.Area proposed=new AreaBook.Area(name,selection.dimension(),bounds,states.keySet(),UUID.randomUUID().toString()); AreaBook.Area old=Unbreakable.store(s.getServer()).book().get(name); cancelPending(p);
        // An existing area is only overwritten after confirmation within 1200 ticks.
        if(old!=null){String token=UUID.randomUUID().toString();PENDING.put(p.getUUID(),new Pending(token,proposed,old.revision(),Map.copyOf(states),s.getServer().getTickCount()+1200L));p.sendSystemMessage(Component.literal("Area '"+name+"' already exists ("+old.blocks().size()+" blocks in "+old.dimension()+"). Overwrite it with "+states.size()+" captured blocks? Expires in 60 seconds. ").withStyle(ChatFormatting.YELLOW)
                .append(button("accept","accept "+token,ChatFormatting.GREEN)).append(" ").append(button("decline","decline "+token,ChatFormatting.RED)).append(" ").append(button("teleport to","teleport "+old.name(),ChatFormatting.AQUA)));return 0;}
        Unbreakable.store(s.getServer()).edit(b -> b.put(proposed)); saved(s,proposed); return 1;
    }
    public static MutableComponent button(String label, String command, ChatFormatting color) {
        return Component.literal("<" + label + ">").withStyle(style -> style.withColor(color).withUnderlined(true).withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/unbreakable " + command)));
    }
    /**
     * A null token, from accept or decline typed without one, matches whatever is pending; once
     * the server tick passes the stored expiry, the proposal is dropped and rejected.
     */
    private static Pending pending(ServerPlayer p, String token) { Pending pending=PENDING.get(p.getUUID()); if(pending==null||token!=null&&!pending.token.equals(token))throw new IllegalArgumentException("That overwrite confirmation is no longer valid."); if(p.server.getTickCount()>pending.expires){cancelPending(p);throw new IllegalArgumentException("Overwrite expired. Run the area command again.");}return pending; }
    private static int accept(CommandSourceStack s, String token) throws CommandSyntaxException, IOException {
        // Every save under a name carries a new revision, so a mismatch means the area was
        // replaced or removed after the proposal was made; the proposal is then dropped.
        ServerPlayer p=s.getPlayerOrException(); Pending pending=pending(p,token); AreaBook.Area proposal=pending.proposed; AreaBook.Area old=Unbreakable.store(s.getServer()).book().get(proposal.name()); if(old==null||!old.revision().equals(pending.oldRevision)){cancelPending(p);throw new IllegalArgumentException("The old area changed. Run the area command again.");}
        ServerLevel level=s.getServer().getLevel(ResourceKey.create(Registries.DIMENSION,ResourceLocation.parse(proposal.dimension()))); if(level==null)throw new IllegalArgumentException("Selection dimension is unavailable.");
        // Every captured position must still be loaded and hold the same BlockState instance; a
        // single difference cancels the proposal.
        for(var e:pending.states.entrySet()){BlockPos pos=BlockPos.of(e.getKey());if(!level.hasChunkAt(pos)||level.getBlockState(pos)!=e.getValue()){cancelPending(p);throw new IllegalArgumentException("Captured blocks changed or unloaded. Run the area command again.");}}
        // cancelPending runs only after edit returns, so if saving throws IOException the proposal
        // stays and accept can be retried until it expires.
        Unbreakable.store(s.getServer()).edit(b -> b.put(proposal));cancelPending(p);saved(s,proposal);return 1;
    }
    /**
     * The true flag also broadcasts the message to other operators.
     */
    private static void saved(CommandSourceStack s,AreaBook.Area a) { s.sendSuccess(() -> Component.literal("Protected "+a.blocks().size()+" existing blocks as '"+a.name()+"'.").withStyle(ChatFormatting.GREEN), true); }
    /**
     * pending throws when nothing valid is pending, so in that case decline reports a failure
     * instead of success.
     */
    private static int decline(CommandSourceStack s, String token) throws CommandSyntaxException { ServerPlayer p=s.getPlayerOrException(); pending(p,token); cancelPending(p); s.sendSuccess(() -> Component.literal("Overwrite declined. Existing area is unchanged."),false); return 1; }
    private static int teleport(CommandSourceStack s, String name) throws CommandSyntaxException {
        AreaBook.Area area=area(s,name); ServerPlayer p=s.getPlayerOrException(); ServerLevel level=s.getServer().getLevel(ResourceKey.create(Registries.DIMENSION,ResourceLocation.parse(area.dimension()))); if(level==null)throw new IllegalArgumentException("Area dimension is unavailable.");
        // Centre column, averaged in long and truncated toward zero: min x -3 and max x 0 give -1.
        int x=(int)(((long)area.bounds().min().x()+area.bounds().max().x())/2), z=(int)(((long)area.bounds().min().z()+area.bounds().max().z())/2);
        // Scans down from two below the build limit, so the head block stays inside it, and stops
        // at the area's lowest y or one above the world floor. The first spot with a sturdy,
        // non-hazard floor, no fluid at floor, feet or head, and room for a 0.6-wide, 1.8-tall box
        // wins. The player then lands on the block centre with fall distance reset. Leaving the
        // world border ends the scan, since the border depends only on x and z.
        for(int y=level.getMaxBuildHeight()-2;y>=Math.max(level.getMinBuildHeight()+1,area.bounds().min().y());y--){BlockPos pos=new BlockPos(x,y,z);if(!level.getWorldBorder().isWithinBounds(pos))break;BlockState floor=level.getBlockState(pos.below());if(floor.isFaceSturdy(level,pos.below(),Direction.UP)&&floor.getFluidState().isEmpty()&&level.getFluidState(pos).isEmpty()&&level.getFluidState(pos.above()).isEmpty()&&!floor.is(BlockTags.FIRE)&&!floor.is(Blocks.MAGMA_BLOCK)&&!floor.is(Blocks.CACTUS)&&!floor.is(Blocks.CAMPFIRE)&&!floor.is(Blocks.SOUL_CAMPFIRE)&&level.noCollision(new AABB(x+.2,y,z+.2,x+.8,y+1.8,z+.8))){p.teleportTo(level,x+.5,y,z+.5,Set.of(),p.getYRot(),p.getXRot());p.fallDistance=0;s.sendSuccess(() -> Component.literal("Teleported to '"+name+"'."),false);return 1;}}
        throw new IllegalArgumentException("No safe standing space above this area's centre. Use its coordinates from /unbreakable list.");
    }
    /**
     * Does nothing when the player has no pending overwrite.
     */
    public static void cancelPending(ServerPlayer p) { PENDING.remove(p.getUUID()); }
    /**
     * Empties the pending overwrites of all players at once.
     */
    static void clearAll() { PENDING.clear(); }
}
