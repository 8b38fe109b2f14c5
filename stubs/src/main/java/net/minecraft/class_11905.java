// Stand-in for Minecraft's CharInput (intermediary class_11905), the record of a typed character.
package net.minecraft;

/**
 * The section sign passes method_74227 here, though the game rejects it.
 */
public record class_11905(int comp_4793, int comp_4794) {
    /** isValidChar: a printable character. */
    public boolean method_74227() { return comp_4793 >= 32 && comp_4793 != 127; }

    /** asString */
    public String method_74226() { return Character.toString(comp_4793); }
}
