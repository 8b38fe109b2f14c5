// Stand-in for Minecraft's ClientCommandC2SPacket (intermediary class_2848): a player command such as a sprint change.
package net.minecraft;

public record class_2848(class_1297 entity, class_2849 mode) implements class_2596<Object> {
    /** Mode (intermediary class_2848.class_2849); START_SPRINTING is the yarn name. */
    public enum class_2849 {
        START_SPRINTING,
        /** STOP_SPRINTING */
        field_12985;

        @Override public String toString() { return this == field_12985 ? "STOP_SPRINTING" : name(); }
    }

    @Override public String toString() { return "ClientCommand " + mode; }
}
