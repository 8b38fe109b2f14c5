// Stand-in for Minecraft's BlockState (intermediary class_2680): the default state of a block.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    /** getBlock */
    public class_2248 method_26204() { return block; }

    /** isAir */
    public boolean method_26215() { return block == class_2246.field_10124; }

    /** isOf */
    public boolean method_27852(class_2248 other) { return block == other; }

    /** isSideSolidFullSquare: full cubes have every face full. */
    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) { return block.fullCube; }

    /** isOpaqueFullCube */
    public boolean method_26216() { return block.fullCube && block.opaque; }

    /** isSolidBlock: an opaque full cube (stone, not glass or leaves) */
    public boolean method_26212(class_1922 world, class_2338 pos) { return method_26216(); }

    /** Whether rays and entities collide with it (full blocks; fluids, air and thin layers do not). */
    boolean collides() { return block.fullCube && !(block instanceof class_2404); }

    /** getFluidState */
    public class_3610 method_26227() { return block instanceof class_2404 ? class_3610.FULL : class_3610.EMPTY; }

    /** isIn */
    public boolean method_26164(class_6862<class_2248> tag) { return tag.test(block); }

    @Override public String toString() { return block.toString(); }
}
