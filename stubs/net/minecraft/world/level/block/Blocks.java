// Stand-in for Minecraft's Blocks: the ones the mod names and the few the stand-in server builds with.
package net.minecraft.world.level.block;

public final class Blocks {
    /**
     * Coal ore always gives 1 experience here, where Minecraft rolls 0 to 2.
     */
    public static final Block AIR = new Block("air", false, false, 0),
            STONE = new Block("stone", true, false, 0),
            SAND = new Block("sand", true, false, 0),
            COAL_ORE = new Block("coal_ore", true, false, 1),
            TNT = new Block("tnt", true, false, 0),
            WATER = new Block("water", false, true, 0),
            LAVA = new Block("lava", false, true, 0),
            FIRE = new Block("fire", false, false, 0),
            SOUL_FIRE = new Block("soul_fire", false, false, 0),
            MAGMA_BLOCK = new Block("magma_block", true, false, 0),
            CACTUS = new Block("cactus", true, false, 0),
            CAMPFIRE = new Block("campfire", true, false, 0),
            SOUL_CAMPFIRE = new Block("soul_campfire", true, false, 0);
}
