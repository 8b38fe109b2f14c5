// Stand-in for Minecraft's RaycastContext (intermediary class_3959): a ray from start to end, stopped by the blocks'
// collision shapes (full blocks here); fluids are passed through.
package net.minecraft;

public class class_3959 {
    final class_243 start;
    final class_243 end;

    /**
     * Shape type, fluid handling and entity are ignored, though the game's context uses them.
     */
    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    /** RaycastContext.ShapeType */
    public enum class_3960 {
        /** COLLIDER */
        field_17558
    }

    /** RaycastContext.FluidHandling */
    public enum class_242 {
        /** NONE */
        field_1348
    }
}
