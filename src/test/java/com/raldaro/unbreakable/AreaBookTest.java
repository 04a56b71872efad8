/*
 * Checks AreaBook's validation rules, how it handles overlapping areas and duplicate names, and
 * ProtectionStore's save-before-apply behaviour in a temporary folder. The area helper builds each
 * area from fixed points and one captured block, so each rule check changes one input of an
 * otherwise valid area. The store test reopens the file through a fresh ProtectionStore to prove
 * what reached disk, then forces a failed write and loads corrupt data.
 */
package com.raldaro.unbreakable;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AreaBookTest {
    /**
     * BOX runs from O to ONE, a 2 by 2 by 2 cube; FAR spans a box from O that an Area refuses as
     * too big.
     */
    static final AreaBook.Point O = new AreaBook.Point(0, 0, 0), ONE = new AreaBook.Point(1, 1, 1), FAR = new AreaBook.Point(1000, 999, 0);
    static final AreaBook.Bounds BOX = new AreaBook.Bounds(O, ONE);
    static final String OVERWORLD = "minecraft:overworld";

    /**
     * Each area captures one block, given packed, which must lie inside the bounds.
     */
    static AreaBook.Area area(String name, String dimension, AreaBook.Bounds bounds, AreaBook.Point block) {
        return new AreaBook.Area(name, dimension, bounds, Set.of(block.packed()), "r");
    }

    @Test
    void areaRules() {
        assertThrows(IllegalArgumentException.class, () -> new AreaBook.Bounds(ONE, O));
        assertThrows(IllegalArgumentException.class, () -> new AreaBook.Bounds(O, new AreaBook.Point(0, 2048, 0)));
        assertEquals(1_000_001L, AreaBook.Bounds.between(O, FAR).volume());
        assertThrows(IllegalArgumentException.class, () -> area("big", OVERWORLD, AreaBook.Bounds.between(O, FAR), O));
        for (String name : new String[] {"wand", "bad name", ""}) assertThrows(IllegalArgumentException.class, () -> area(name, OVERWORLD, BOX, O));
        assertThrows(IllegalArgumentException.class, () -> area("a", "Overworld", BOX, O));
        // x 2 lies outside BOX, whose x ends at 1, so the captured block is refused.
        assertThrows(IllegalArgumentException.class, () -> area("a", OVERWORLD, BOX, new AreaBook.Point(2, 0, 0)));
        // z -1 lies within -5 to 0 and y -64 equals the lower bound, so edges count as inside.
        assertTrue(AreaBook.Bounds.between(new AreaBook.Point(-5, -64, -5), O).contains(AreaBook.pack(-5, -64, -1)));
    }

    @Test
    void overlappingAreasKeepProtecting() {
        AreaBook book = new AreaBook();
        book.put(area("a", OVERWORLD, BOX, O));
        book.put(area("b", OVERWORLD, BOX, O));
        // After 'a' is removed, 'b' still covers O in the overworld, but in no other dimension.
        book.remove("a");
        assertTrue(book.protects(OVERWORLD, O.packed()) && !book.protects("minecraft:the_nether", O.packed()));
        assertThrows(IllegalArgumentException.class, () -> new AreaBook(new AreaBook.Snapshot(1, List.of(area("a", OVERWORLD, BOX, O), area("a", OVERWORLD, BOX, ONE)))));
    }

    @Test
    void storeSavesEachEditBeforeItTakesEffect(@TempDir Path dir) throws IOException {
        Path file = dir.resolve("data/adcustom_unbreakable.json");
        ProtectionStore store = new ProtectionStore(file);
        assertTrue(store.book().areas().isEmpty());
        store.edit(b -> b.put(area("a", OVERWORLD, BOX, O)));
        assertEquals(Set.of(O.packed()), new ProtectionStore(file).book().get("a").blocks());
        // A failed write leaves the book in force and the file as they were.
        String saved = Files.readString(file);
        // A directory now occupies the temporary path, so writing it fails before any move.
        Files.createDirectories(dir.resolve("data/adcustom_unbreakable.json.tmp/x"));
        assertThrows(IOException.class, () -> store.edit(b -> b.remove("a")));
        assertTrue(store.book().get("a") != null && saved.equals(Files.readString(file)));
        // Malformed JSON, an unknown version and every x of 0 changed to 5 must each fail as an
        // IOException; the bad text is the failure message.
        for (String bad : new String[] {"{bad", "{\"version\":2,\"areas\":[]}", saved.replace("\"x\": 0", "\"x\": 5")}) {
            Files.writeString(file, bad);
            assertThrows(IOException.class, () -> new ProtectionStore(file), bad);
        }
    }
}
