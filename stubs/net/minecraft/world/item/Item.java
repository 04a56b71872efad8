// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

public class Item {
    private final String name;

    /**
     * Built from a name here; Minecraft's Item takes Item.Properties.
     */
    public Item(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
