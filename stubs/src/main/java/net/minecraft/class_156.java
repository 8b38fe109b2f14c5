// Stand-in for Minecraft's Util (intermediary class_156): the measuring clock, and the operating system, whose open is
// printed as [open] ....
package net.minecraft;

import java.io.File;

public final class class_156 {
    private class_156() {}

    /** getMeasuringTimeMs */
    public static long method_658() { return System.nanoTime() / 1_000_000L; }

    /** getOperatingSystem */
    public static class_158 method_668() { return class_158.LINUX; }

    /** OperatingSystem (constant named as in yarn) */
    public enum class_158 {
        /**
         * method_668 always returns this, unlike the game, which detects the running system.
         */
        LINUX;

        /** open: asks the system to open the file or folder in its own program. */
        public void method_672(File file) { System.out.println("[open] " + file.getAbsolutePath()); }
    }
}
