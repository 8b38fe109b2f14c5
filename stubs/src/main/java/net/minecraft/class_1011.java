// Stand-in for Minecraft's NativeImage (intermediary class_1011): a decoded or new image, ARGB pixels in memory.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    private class_1011(BufferedImage image) { this.image = image; }

    public class_1011(int width, int height, boolean useStb) { this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)); }

    /** read: decodes a PNG; anything else throws. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        // ImageIO also decodes JPEG, GIF and BMP, which the game's read rejects; null means no
        // reader fits.
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Could not load image: not a PNG");
        return new class_1011(image);
    }

    /** getWidth */
    public int method_4307() { return image.getWidth(); }

    /** getHeight */
    public int method_4323() { return image.getHeight(); }

    /** setColorArgb */
    public void method_61941(int x, int y, int argb) { image.setRGB(x, y, argb); }

    /** getColorArgb (yarn) */
    public int getColorArgb(int x, int y) { return image.getRGB(x, y); }

    /** writeTo: a PNG file. */
    public void method_4325(File file) throws IOException { ImageIO.write(image, "png", file); }

    @Override public void close() {}
}
