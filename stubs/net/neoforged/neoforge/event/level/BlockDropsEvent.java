// Stand-in for NeoForge's BlockDropsEvent: the drops and experience of a destroyed block.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    private final List<ItemStack> drops;
    private int experience;

    public BlockDropsEvent(ServerLevel level, BlockPos pos, List<ItemStack> drops, int experience) { super(level, pos); this.drops = drops; this.experience = experience; }
    @Override public ServerLevel getLevel() { return (ServerLevel) super.getLevel(); }
    /**
     * Drops are item stacks here; NeoForge's list holds item entities.
     */
    public List<ItemStack> getDrops() { return drops; }
    public int getDroppedExperience() { return experience; }
    public void setDroppedExperience(int experience) { this.experience = experience; }
}
