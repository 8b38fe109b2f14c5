// Stand-in for Minecraft's GuiRenderState (intermediary class_11246): the GUI elements of one frame, in the order
// they were added. Members are named as in yarn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11246 {
    public final List<Object> elements = new ArrayList<>();

    public final List<class_11256> specialElements = new ArrayList<>();

    public void addSimpleElement(class_11244 element) { elements.add(element); }

    public void addSpecialElement(class_11256 element) { specialElements.add(element); }

    public void clear() {
        elements.clear();
        specialElements.clear();
    }
}
