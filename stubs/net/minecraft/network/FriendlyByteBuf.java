// Stand-in for Minecraft's FriendlyByteBuf, over a netty buffer: the reads and writes that payloads use.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;

/**
 * Wraps a netty buffer instead of extending ByteBuf as Minecraft's does, and strings carry a fixed
 * 4-byte int length prefix where Minecraft writes a VarInt.
 */
public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }
    public void writeBoolean(boolean value) { buf.writeBoolean(value); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public void writeBlockPos(BlockPos pos) { buf.writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(buf.readLong()); }
    public <T> void writeNullable(T value, BiConsumer<FriendlyByteBuf, T> writer) { writeBoolean(value != null); if (value != null) writer.accept(this, value); }
    public <T> T readNullable(Function<FriendlyByteBuf, T> reader) { return readBoolean() ? reader.apply(this) : null; }

    public void writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length).writeBytes(bytes);
    }

    public String readUtf(int maxLength) {
        // A character takes at most 3 bytes.
        int length = buf.readInt();
        String text = length > maxLength * 3 ? null : buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text == null || text.length() > maxLength) throw new IllegalArgumentException("The received string is longer than allowed (max " + maxLength + ")");
        return text;
    }
}
