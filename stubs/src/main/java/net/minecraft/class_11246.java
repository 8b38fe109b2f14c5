// Stand-in for Minecraft's GuiRenderState (intermediary class_11246): the GUI elements of one frame, in the order
// they were added. Members the mod does not name carry yarn names.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11246 {
    public final List<Object> elements = new ArrayList<>();

    public final List<class_11256> specialElements = new ArrayList<>();

    /** addSimpleElement */
    public void method_70919(class_11244 element) { elements.add(element); }

    /** addSpecialElement */
    public void method_70922(class_11256 element) { specialElements.add(element); }

    public void clear() {
        elements.clear();
        specialElements.clear();
    }
}
