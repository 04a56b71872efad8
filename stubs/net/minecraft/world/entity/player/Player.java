// Stand-in for Minecraft's Player: its hands and permission level.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    public ItemStack mainHand = ItemStack.EMPTY, offhand = ItemStack.EMPTY;
    public int permissionLevel;

    protected Player(Level level) { super(level); }
    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offhand; }
    /**
     * Compares a plain field; Minecraft asks the server's operator list.
     */
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
}
