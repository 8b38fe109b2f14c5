// Stand-in for Minecraft's OverlayTexture (intermediary class_4608): the 16x16 texture entity draws look up their
// overlay in: rows 0-7 the hurt red, rows 8-15 the white flash fading across u. An overlay is packed as u | v << 16.
package net.minecraft;

/**
 * Unlike Minecraft's OverlayTexture, this class also offers texel, which reads a packed overlay's
 * colour back from the image.
 */
public class class_4608 {
    /** DEFAULT_UV */
    public static final int field_21444 = method_23625(0, 10);

    /** texture */
    private final class_1043 field_21013;

    public class_4608() {
        field_21013 = new class_1043(() -> "Entity Color Overlay", new class_1011(16, 16, false));
        class_1011 image = field_21013.method_4525();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (y < 8) {
                    image.method_61941(x, y, 0xB2FF0000);
                } else {
                    int alpha = (int) ((1.0F - x / 15.0F * 0.75F) * 255.0F);
                    image.method_61941(x, y, alpha << 24 | 0xFFFFFF);
                }
            }
        }
        field_21013.method_4524();
    }

    /** getU */
    public static int method_23210(float whiteOverlayProgress) { return (int) (whiteOverlayProgress * 15.0F); }

    /** getV */
    public static int method_23212(boolean hurt) { return hurt ? 3 : 10; }

    /** packUv */
    public static int method_23625(int u, int v) { return u | v << 16; }

    /** The colour an overlay looks up (stand-in: what a draw would sample). */
    public int texel(int packedUv) { return field_21013.method_4525().getColorArgb(packedUv & 0xFFFF, packedUv >>> 16); }
}
