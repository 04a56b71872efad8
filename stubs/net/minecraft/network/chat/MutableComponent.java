// Stand-in for Minecraft's MutableComponent. toString shows a click event's command beside its text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;

/**
 * withStyle(ChatFormatting) always sets the colour, where Minecraft also applies bold, underline
 * and the other formats.
 */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = text; }
    public MutableComponent withStyle(ChatFormatting color) { return withStyle(s -> s.withColor(color)); }
    public MutableComponent withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }
    public MutableComponent append(Component part) { siblings.add(part); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    @Override public String getString() { return text + join(Component::getString); }
    @Override public String toString() { return text + (style.clickEvent() == null ? "" : "[" + style.clickEvent().value() + "]") + join(Object::toString); }
    private String join(Function<Component, String> f) { return siblings.stream().map(f).collect(Collectors.joining()); }
}
