/*
 * Finds image files in a backgrounds folder under the game directory, decodes each one, registers
 * it as a texture and keeps them in a list sorted by file name plus a case-insensitive lookup by
 * name. The static state is filled lazily: getBackgrounds and getSelectedBackground call refresh
 * on first use, and each refresh releases the previous textures before loading the folder again.
 * If the folder holds no images, a generated gradient PNG is written first so there is a sample to
 * list. The chosen background is stored by name in ClientData.modeSettings and saved through
 * ConfigManager.
 */
package com.ralbenia.client.gui.modern;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.utils.ConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class CustomBackgroundManager {

    /**
     * One loaded background: the file name without its extension, the source file, the registered
     * texture id, and the pixel size after any downscaling.
     */
    @Environment(EnvType.CLIENT)
    public static class BgEntry {
        public final String name;
        public final File file;
        public final class_2960 textureId;
        public final int width;
        public final int height;

        public BgEntry(String name, File file, class_2960 textureId, int width, int height) {
            this.name = name;
            this.file = file;
            this.textureId = textureId;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * BACKGROUNDS keeps file-name sort order; BY_NAME keys are lower-cased names, so files such as
     * a.png and A.jpg share one key and the later-sorted file wins in the map while both stay in
     * the list.
     */
    private static final List<BgEntry> BACKGROUNDS = new ArrayList<>();
    private static final Map<String, BgEntry> BY_NAME = new HashMap<>();
    /**
     * Set only at the end of a refresh whose folder listing succeeded, so a failed listing makes
     * the next lookup try refresh again.
     */
    private static boolean initialized = false;

    private CustomBackgroundManager() {}

    // Returns the backgrounds folder, creating it if it doesn't exist
    public static File getBackgroundDir() {
        File mcDir = class_310.method_1551().field_1697;
        if (mcDir == null) {
            mcDir = new File(".");
        }

        // If the folder cannot be created, the later listFiles call returns null and refresh stops
        // early without loading anything.
        File dir = new File(mcDir, "LexoraVisuals/backgrounds");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // Writes a generated gradient PNG if the folder holds no image files
    private static void ensureDefaultSample(File dir) {
        try {
            // Same case-insensitive extension filter as refresh, so "no images" means exactly what
            // refresh would find.
            File[] files = dir.listFiles((parent, name) -> {
                String l = name.toLowerCase(Locale.ROOT);
                return l.endsWith(".png") || l.endsWith(".jpg") || l.endsWith(".jpeg")
                        || l.endsWith(".bmp") || l.endsWith(".jfif");
            });
            if (files == null || files.length == 0) {
                File sampleFile = new File(dir, "Default_Lexora.png");
                // Each channel stays below 256: at the top-left (fx=0, fy=0) the pixel is r=45,
                // g=15, b=95, and at the bottom-right (fx=1, fy=1) it is r=55, g=65, b=130.
                class_1011 img = new class_1011(360, 200, false);
                for (int y = 0; y < 200; y++) {
                    float fy = y / 199.0f;
                    for (int x = 0; x < 360; x++) {
                        float fx = x / 359.0f;
                        int r = (int)(20 + 35 * fx + 25 * (1 - fy));
                        int g = (int)(15 + 20 * fy + 30 * fx);
                        int b = (int)(45 + 85 * fy + 50 * (1 - fx));
                        int argb = 0xFF000000 | (r << 16) | (g << 8) | b;
                        img.method_61941(x, y, argb);
                    }
                }
                img.method_4325(sampleFile);
                img.close();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Tries ImageIO first, downscaling to fit within 3840x2160 while keeping the aspect ratio,
     * then falls back to method_4309; returns null when both fail, and the caller takes ownership
     * of the returned image.
     */
    private static class_1011 readImageSafely(File file) {
        // PRIORITY 1: Try AWT
        try {
            java.awt.image.BufferedImage bImg = javax.imageio.ImageIO.read(file);
            if (bImg != null) {
                int w = bImg.getWidth();
                int h = bImg.getHeight();

                // Cap resolution at 3840x2160
                if (w > 3840 || h > 2160) {
                    // The smaller ratio fits both limits: 5000x1000 gives min(0.768, 2.16) =
                    // 0.768, so the result is 3840x768.
                    float downscale = Math.min(3840f / w, 2160f / h);
                    int nw = Math.max(1, (int)(w * downscale));
                    int nh = Math.max(1, (int)(h * downscale));

                    java.awt.image.BufferedImage scaled = new java.awt.image.BufferedImage(nw, nh, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                    java.awt.Graphics2D g2d = scaled.createGraphics();
                    g2d.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    g2d.drawImage(bImg, 0, 0, nw, nh, null);
                    g2d.dispose();

                    bImg = scaled;
                    w = nw;
                    h = nh;
                }

                class_1011 img = new class_1011(w, h, false);
                int[] rgb = new int[w * h];
                // getRGB fills packed ARGB values row by row with a stride of w, which is why a
                // pixel's index is y*w + x.
                bImg.getRGB(0, 0, w, h, rgb, 0, w);

                for (int y = 0; y < h; y++) {
                    int row = y * w;
                    for (int x = 0; x < w; x++) {
                        img.method_61941(x, y, rgb[row + x]);
                    }
                }
                return img;
            }
        } catch (Throwable t) {
            // AWT failed, silently fall back to Mojang parser
        }

        // PRIORITY 2: Fallback to Mojang's native parser if AWT gives no image
        try (FileInputStream in = new FileInputStream(file)) {
            // Reached when ImageIO has no reader for the file or throws; this path does no
            // downscaling.
            return class_1011.method_4309(in);
        } catch (Throwable t) {
            return null;
        }
    }

    // Unbind old textures, load new ones and register them
    public static void refresh() {
        // The sample is written before the listing, so a generated file is picked up in the same
        // pass.
        File dir = getBackgroundDir();
        ensureDefaultSample(dir);

        // Old textures are released before the lists are cleared; once the entries are gone their
        // ids could no longer be reached.
        for (BgEntry old : BACKGROUNDS) {
            if (old.textureId != null) {
                try {
                    class_310.method_1551().method_1531().method_4615(old.textureId);
                } catch (Throwable ignored) {}
            }
        }
        BACKGROUNDS.clear();
        BY_NAME.clear();

        File[] files = dir.listFiles((parent, name) -> {
            String l = name.toLowerCase(Locale.ROOT);
            return l.endsWith(".png") || l.endsWith(".jpg") || l.endsWith(".jpeg")
                    || l.endsWith(".bmp") || l.endsWith(".jfif");
        });
        if (files == null) return;

        // listFiles gives no fixed order, so sorting by name (case-sensitive) keeps the list order
        // and the default first entry the same between runs.
        Arrays.sort(files, Comparator.comparing(File::getName));

        for (File f : files) {
            // Skips directories whose names match the filter and empty files.
            if (f == null || !f.isFile() || f.length() == 0L) continue;
            try {
                String baseName = f.getName();
                int dot = baseName.lastIndexOf('.');
                // dot > 0 keeps a name such as ".png" whole instead of making it empty.
                if (dot > 0) baseName = baseName.substring(0, dot);

                class_1011 image = readImageSafely(f);
                if (image == null) continue;

                int w = image.method_4307();
                int h = image.method_4323();

                class_1043 texture = new class_1043(() -> "lexora_custom_bg", image);
                // The id mixes a hash of the lower-cased absolute path with the low 32 bits of the
                // modification time, so a file edited in place gets a new id.
                String safeHash = Integer.toHexString(f.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode())
                        + "_" + Long.toHexString(f.lastModified() & 0xFFFFFFFFL);
                class_2960 id = class_2960.method_60655("ralbenia", "bg_" + safeHash);

                class_310.method_1551().method_1531().method_4616(id, texture);

                BgEntry entry = new BgEntry(baseName, f, id, w, h);
                BACKGROUNDS.add(entry);
                BY_NAME.put(baseName.toLowerCase(Locale.ROOT), entry);
            } catch (Throwable t) {
                // Skip files that fail to load
            }
        }
        initialized = true;
    }

    public static List<BgEntry> getBackgrounds() {
        if (!initialized) refresh();
        // The view is read-only but backed by the live list, so a later refresh changes what
        // existing holders see.
        return Collections.unmodifiableList(BACKGROUNDS);
    }

    // Selection State
    public static BgEntry getSelectedBackground() {
        if (!initialized) refresh();
        // The stored name is matched case-insensitively; an empty or unknown name falls back to
        // the first sorted entry, or null when the list is empty.
        String sel = ClientData.modeSettings.getOrDefault("SelectedCustomBg", "");
        if (sel != null && !sel.isEmpty()) {
            BgEntry match = BY_NAME.get(sel.toLowerCase(Locale.ROOT));
            if (match != null) return match;
        }
        return BACKGROUNDS.isEmpty() ? null : BACKGROUNDS.get(0);
    }

    public static void setSelectedBackground(String name) {
        // A null name is ignored; any other name is stored without checking it against the loaded
        // entries, and the config is saved on every call.
        if (name != null) {
            ClientData.modeSettings.put("SelectedCustomBg", name);
            ConfigManager.saveConfig();
        }
    }

    public static void openFolder() {
        // getBackgroundDir creates the folder if needed, so the open call is always given a
        // directory path.
        File dir = getBackgroundDir();
        class_156.method_668().method_672(dir);
    }
}
