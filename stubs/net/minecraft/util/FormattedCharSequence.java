// Stand-in for Minecraft's FormattedCharSequence: a line of text ready to draw (here: its plain text).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
