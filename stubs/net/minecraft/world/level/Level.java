// Stand-in for Minecraft's Level: stone below y=0, air from y=0 up, and the blocks changed since.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("overworld"));
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final WorldBorder border = new WorldBorder();

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }
    public ResourceKey<Level> dimension() { return dimension; }
    /**
     * No flags, neighbour updates or return value, unlike Minecraft's setBlock.
     */
    public void setBlock(BlockPos pos, BlockState state) { changed.put(pos, state); }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    /** The stand-in world holds no block entities. */
    public BlockEntity getBlockEntity(BlockPos pos) { return null; }
    /** Chunks within 4 chunks of spawn are loaded. */
    public boolean hasChunk(int chunkX, int chunkZ) { return Math.abs(chunkX) <= 4 && Math.abs(chunkZ) <= 4; }
    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }
    public WorldBorder getWorldBorder() { return border; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos);
        return state != null ? state : (pos.getY() < 0 && pos.getY() >= getMinBuildHeight() ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** True when no solid block intersects the box. */
    public boolean noCollision(AABB box) {
        // Each whole cell the box touches counts by its solid flag alone, rather than by collision
        // shapes as in Minecraft.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX(), box.minY(), box.minZ()), BlockPos.containing(box.maxX(), box.maxY(), box.maxZ())))
            if (getBlockState(pos).getBlock().solid) return false;
        return true;
    }

    /** Steps along the ray to the first block that is neither air nor fluid. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 ray = context.to.subtract(context.from);
        BlockPos last = BlockPos.containing(context.from.x(), context.from.y(), context.from.z());
        // Samples 100 points per block of ray length, so a ray can skip a corner it only grazes,
        // unlike Minecraft's exact cell walk.
        for (int i = 1, steps = (int) (ray.length() * 100); i <= steps; i++) {
            Vec3 at = context.from.add(ray.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at.x(), at.y(), at.z());
            BlockState state = getBlockState(pos);
            if (!pos.equals(last) && !state.isAir() && state.getFluidState().isEmpty())
                return new BlockHitResult(HitResult.Type.BLOCK, Direction.fromDelta(last.getX() - pos.getX(), last.getY() - pos.getY(), last.getZ() - pos.getZ()), pos);
            last = pos;
        }
        return new BlockHitResult(HitResult.Type.MISS, null, last);
    }
}
