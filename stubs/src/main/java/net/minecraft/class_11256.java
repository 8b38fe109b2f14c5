// Stand-in for Minecraft's SpecialGuiElementRenderState (intermediary class_11256): a GUI element drawn by its own
// renderer into the rectangle x1..x2, y1..y2.
package net.minecraft;

import org.joml.Matrix3x2f;

public interface class_11256 {
    /** x1 */
    int comp_4122();

    /** y1 */
    int comp_4123();

    /** x2 */
    int comp_4124();

    /** y2 */
    int comp_4125();

    /** scale */
    float comp_4133();

    /** pose */
    default Matrix3x2f method_72127() { return new Matrix3x2f(); }

    /** scissorArea */
    class_8030 comp_4128();

    /** bounds */
    class_8030 comp_4274();
}
