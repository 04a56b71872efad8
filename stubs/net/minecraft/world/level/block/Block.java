// Stand-in for Minecraft's Block: one state; solid (full, sturdy, colliding) or fluid; its experience drop.
package net.minecraft.world.level.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    public final boolean solid, fluid;
    public final int experience;
    private final BlockState state = new BlockState(this);

    public Block(String name, boolean solid, boolean fluid, int experience) { this.name = name; this.solid = solid; this.fluid = fluid; this.experience = experience; }
    public BlockState defaultBlockState() { return state; }
    public Item asItem() { return new BlockItem(this); }
    @Override public String toString() { return name; }
}
