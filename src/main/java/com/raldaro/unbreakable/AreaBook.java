/*
 * Keeps named protected areas and answers whether a packed block position in a dimension is
 * protected. Each Area holds a validated Bounds box and an immutable set of packed positions
 * captured inside it. AreaBook stores areas by name in name order and, after every put or remove,
 * rebuilds a per-dimension union of all their positions, so protects is a single set lookup.
 * Snapshot carries the areas with version 1 for persistence, and the constructor that takes one
 * rejects any other version and duplicate names.
 */
package com.raldaro.unbreakable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class AreaBook {

    public record Point(int x, int y, int z) { public long packed() { return AreaBook.pack(x,y,z);} }
    public record Bounds(Point min, Point max) {
        public Bounds {
            Objects.requireNonNull(min); Objects.requireNonNull(max);
            if (min.x > max.x || min.y > max.y || min.z > max.z) throw new IllegalArgumentException("Invalid bounds");
            if (min.x < -30_000_000 || max.x > 30_000_000 || min.z < -30_000_000 ||
                    max.z > 30_000_000 || min.y < -2048 || max.y > 2047)
                throw new IllegalArgumentException("Bounds outside supported world coordinates");
        }
        public static Bounds between(Point a, Point b) { return new Bounds(new Point(Math.min(a.x,b.x),Math.min(a.y,b.y),Math.min(a.z,b.z)),new Point(Math.max(a.x,b.x),Math.max(a.y,b.y),Math.max(a.z,b.z))); }
        public long volume() {
            long dx=(long)max.x-min.x+1, dy=(long)max.y-min.y+1, dz=(long)max.z-min.z+1;
            // Each factor is checked against what is left of the limit before multiplying, so the
            // product can't overflow, and MAX_VOLUME+1 is returned as the too-large result; for
            // 101×100×100, dz=100 exceeds 1,000,000/10,100=99, giving 1,000,001.
            if(dx>MAX_VOLUME || dy>MAX_VOLUME/dx || dz>MAX_VOLUME/(dx*dy)) return MAX_VOLUME+1;
            return dx*dy*dz;
        }
        // Unpacks the layout written by AreaBook.pack with sign extension.
        public boolean contains(long packed) { int x=(int)(packed>>38), y=(int)(packed<<52>>52), z=(int)(packed<<26>>38); return x>=min.x&&x<=max.x&&y>=min.y&&y<=max.y&&z>=min.z&&z<=max.z; }
    }
    public record Area(String name, String dimension, Bounds bounds, Set<Long> blocks, String revision) {
        public Area {
            if (name == null || !name.matches("[A-Za-z0-9_-]{1,64}") || RESERVED.contains(name))
                throw new IllegalArgumentException("Use a non-reserved name of 1-64 letters, numbers, underscores or hyphens.");
            if (dimension == null || !dimension.matches("[a-z0-9_.-]+:[a-z0-9/._-]+")) throw new IllegalArgumentException("Invalid dimension");
            Objects.requireNonNull(bounds); if (bounds.volume()>MAX_VOLUME) throw new IllegalArgumentException("Selection exceeds 1,000,000 positions.");
            // Every position is unpacked by Bounds.contains, so positions must use the
            // AreaBook.pack layout; an empty set is rejected.
            if (blocks==null || blocks.isEmpty() || blocks.stream().anyMatch(p -> p == null || !bounds.contains(p))) throw new IllegalArgumentException("Area must contain captured blocks inside its bounds.");
            if (revision == null || revision.isBlank()) throw new IllegalArgumentException("Missing area revision");
            // The copy is made only after validation and leaves the record with an unmodifiable
            // set.
            blocks = Set.copyOf(blocks);
        }
    }
    public record Snapshot(int version, List<Area> areas) {}

    public static final long MAX_VOLUME = 1_000_000L;
    public static final Set<String> RESERVED = Set.of("wand","remove","list","show","teleport","accept","decline","clear","help");
    private final Map<String, Area> areas = new TreeMap<>();
    /**
     * Maps each dimension to the union of all its areas' positions, so overlapping areas share
     * entries and removing one area leaves positions that another area still covers.
     */
    private final Map<String, Set<Long>> index = new HashMap<>();

    public AreaBook() {}
    public AreaBook(Snapshot s) {
        if (s == null || s.version != 1 || s.areas == null) throw new IllegalArgumentException("Unsupported protection data");
        // putIfAbsent rejects a second area with the same name; a null element fails with
        // NullPointerException instead.
        for (Area a : s.areas) { Objects.requireNonNull(a); if (areas.putIfAbsent(a.name, a) != null) throw new IllegalArgumentException("Duplicate area name"); }
        reindex();
    }
    public Area get(String name) { return areas.get(name); }
    public Collection<Area> areas() { return Collections.unmodifiableCollection(areas.values()); }
    public boolean protects(String dim, long pos) { return index.getOrDefault(dim, Set.of()).contains(pos); }
    public void put(Area area) { areas.put(area.name, area); reindex(); }
    public Area remove(String name) { Area old = areas.remove(name); reindex(); return old; }
    public Snapshot snapshot() { return new Snapshot(1, List.copyOf(areas.values())); }
    /**
     * Goes through a snapshot, so the copy has its own maps but shares the immutable Area records.
     */
    public AreaBook copy() { return new AreaBook(snapshot()); }
    private void reindex() { index.clear(); for (Area a : areas.values()) index.computeIfAbsent(a.dimension, d -> new HashSet<>()).addAll(a.blocks); }
    // 26 bits x, 26 bits z, 12 bits y.
    public static long pack(int x, int y, int z) { return ((long)x & 0x3FFFFFFL)<<38 | ((long)z & 0x3FFFFFFL)<<12 | ((long)y & 0xFFFL); }
}
