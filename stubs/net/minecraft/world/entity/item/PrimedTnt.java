// Stand-in for Minecraft's PrimedTnt.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * No fuse or owner here.
 */
public class PrimedTnt extends Entity {
    public PrimedTnt(Level level, double x, double y, double z) { super(level); setPos(x, y, z); }
}
