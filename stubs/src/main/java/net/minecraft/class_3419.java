// Stand-in for Minecraft's SoundCategory (intermediary class_3419).
package net.minecraft;

/**
 * Only some of the game's categories are here; hostile, neutral, players and voice are absent.
 */
public enum class_3419 {
    /** MASTER */
    field_15250,
    /** MUSIC */
    field_15253,
    /** RECORDS */
    field_15247,
    /** WEATHER */
    field_15252,
    /** BLOCKS */
    field_15245,
    /** AMBIENT */
    field_15256
}
