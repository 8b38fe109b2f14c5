// Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043): a texture made from an image.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    public class_1043(Supplier<String> nameSupplier, class_1011 image) {
        super(nameSupplier.get() + " " + image.method_4307() + "x" + image.method_4323());
    }
}
