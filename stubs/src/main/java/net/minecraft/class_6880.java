// Stand-in for Minecraft's RegistryEntry (intermediary class_6880).
package net.minecraft;

public interface class_6880<T> {
    /** value */
    T comp_349();

    /** Reference (intermediary class_6880.class_6883). */
    class class_6883<T> implements class_6880<T> {
        private final T value;

        /**
         * The game's Reference also holds its registry key and owner.
         */
        public class_6883(T value) { this.value = value; }

        @Override public T comp_349() { return value; }
    }
}
