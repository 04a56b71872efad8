// Stand-in for Minecraft's TagKey, holding its members itself.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(Set<T> members) {}
