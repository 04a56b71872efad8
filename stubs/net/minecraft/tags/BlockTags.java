// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Fixed to two blocks; Minecraft loads tag members from data packs.
     */
    public static final TagKey<Block> FIRE = new TagKey<>(Set.of(Blocks.FIRE, Blocks.SOUL_FIRE));
}
