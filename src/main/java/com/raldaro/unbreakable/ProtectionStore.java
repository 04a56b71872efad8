package com.raldaro.unbreakable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

/**
 * Keeps the areas of one world in its data file. Every edit is saved before it takes effect.
 */
public final class ProtectionStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    private AreaBook book;

    /**
     * A missing file is an empty book. Unreadable or invalid data throws, so the caller never
     * runs on a partial book.
     */
    public ProtectionStore(Path file) throws IOException {
        this.file = file;
        if (Files.notExists(file)) { book = new AreaBook(); return; }
        try (Reader r = Files.newBufferedReader(file)) { book = new AreaBook(GSON.fromJson(r, AreaBook.Snapshot.class)); }
        catch (RuntimeException e) { throw new IOException("Invalid protection data in " + file, e); }
    }

    public AreaBook book() { return book; }

    /**
     * Changes a copy and writes it beside the file before moving it over, so a failed write
     * leaves both the file and the book in force as they were.
     */
    public void edit(Consumer<AreaBook> change) throws IOException {
        AreaBook next = book.copy(); change.accept(next);
        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, GSON.toJson(next.snapshot()));
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        book = next;
    }
}
