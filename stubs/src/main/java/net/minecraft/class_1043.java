// Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043): a texture made from an image; upload
// is where the game copies it to the GPU (nothing is rasterised here).
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final class_1011 image;

    public class_1043(Supplier<String> nameSupplier, class_1011 image) {
        super(nameSupplier.get() + " " + image.method_4307() + "x" + image.method_4323());
        this.image = image;
    }

    /** getImage */
    public class_1011 method_4525() { return image; }

    /** upload */
    public void method_4524() {}

    @Override public void close() { image.close(); }
}
