// Stand-in for Brigadier's StringArgumentType, for single words.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    public static StringArgumentType word() { return new StringArgumentType(); }
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
    /**
     * Accepts any word; Brigadier's word() allows only letters, digits and _ - . +.
     */
    public String parse(String word) { return word; }
}
