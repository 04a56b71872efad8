// Stand-in for Minecraft's CompoundTag: named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    /**
     * Stores Java Booleans, where Minecraft keeps a boolean as a byte tag.
     */
    public boolean getBoolean(String key) { return Boolean.TRUE.equals(tags.get(key)); }
    public void putBoolean(String key, boolean value) { tags.put(key, value); }
    public void remove(String key) { tags.remove(key); }
    public CompoundTag copy() { CompoundTag copy = new CompoundTag(); copy.tags.putAll(tags); return copy; }
}
