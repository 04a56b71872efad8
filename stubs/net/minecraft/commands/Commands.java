// Stand-in for Minecraft's Commands.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class Commands {
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    /**
     * Takes only string types, unlike Minecraft's generic argument method.
     */
    public static RequiredArgumentBuilder<CommandSourceStack, String> argument(String name, StringArgumentType type) { return RequiredArgumentBuilder.argument(name, type); }
}
