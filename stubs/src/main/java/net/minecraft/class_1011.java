// Stand-in for Minecraft's NativeImage (intermediary class_1011): a decoded image.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 {
    private final BufferedImage image;

    private class_1011(BufferedImage image) { this.image = image; }

    /** read: decodes a PNG; anything else throws. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Could not load image: not a PNG");
        return new class_1011(image);
    }

    /** getWidth */
    public int method_4307() { return image.getWidth(); }

    /** getHeight */
    public int method_4323() { return image.getHeight(); }
}
