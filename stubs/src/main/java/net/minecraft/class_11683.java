// Stand-in for Minecraft's ModelCommandRenderer (intermediary class_11683): only its crumbling overlay type, a
// parameter type.
package net.minecraft;

public class class_11683 {
    /** CrumblingOverlayCommand */
    public static final class class_11792 {}
}
