// Stand-in for Minecraft's main class: opens the window, starts the client (which runs the mod's entrypoints),
// joins a world and then reads the console, one action a line, from the script file named by the first argument
// or from stdin. The console is the player's keyboard, mouse and chat (see README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.RecordComponent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1041;
import net.minecraft.class_2680;
import net.minecraft.class_2338;
import net.minecraft.class_2248;
import net.minecraft.class_2246;
import net.minecraft.class_1109;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_11244;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_702;
import net.minecraft.class_745;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_442;
import net.minecraft.class_8030;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

public final class Main {
    /**
     * Takes only an optional script path as its first argument, whereas the game's main parses
     * launcher options such as the username and game directory.
     */
    public static void main(String[] args) throws Exception {
        class_1041 window = new class_1041();
        class_310 client = new class_310(window);
        client.joinWorld();
        try (BufferedReader in = args.length > 0 && !args[0].isBlank()
                ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    run(client, line);
                } catch (RuntimeException e) {
                    System.out.println("[error] " + e);
                    e.printStackTrace(System.out);
                }
            }
        }
        client.method_1592();
        window.close();
    }

    private static void run(class_310 client, String line) throws Exception {
        if (line.startsWith("/")) {
            client.method_1562().method_45730(line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        // A second word of digits is a repeat count for tick and frame, so "tick 20" ticks twenty
        // times and a bare "tick" ticks once.
        int n = a.length > 1 && a[1].matches("\\d+") ? Integer.parseInt(a[1]) : 1;
        switch (a[0]) {
            case "key" -> {
                int key = keyCode(a[1]);
                int mods = a.length > 2 ? Integer.parseInt(a[2]) : 0;
                client.field_1774.press(key, mods, GLFW.GLFW_PRESS);
                client.method_1574();
                client.field_1774.press(key, mods, GLFW.GLFW_RELEASE);
            }
            case "hold" -> client.field_1774.press(keyCode(a[1]), 0, GLFW.GLFW_PRESS);
            case "release" -> client.field_1774.press(keyCode(a[1]), 0, GLFW.GLFW_RELEASE);
            case "give" -> give(client, line);
            case "type" -> line.substring(5).codePoints().forEach(client.field_1774::type);
            case "clipboard" -> GLFW.glfwSetClipboardString(client.method_22683().method_4490(), line.substring(10));
            case "click" -> client.field_1729.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "move" -> client.field_1729.move(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "drag" -> client.field_1729.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                    Double.parseDouble(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 0);
            case "scroll" -> client.field_1729.scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "title" -> {
                client.leaveWorld();
                client.method_1507(new class_442());
            }
            case "tick" -> { for (int i = 0; i < n; i++) client.method_1574(); }
            case "frame" -> { for (int i = 0; i < n; i++) client.method_1523(true); }
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "sound" -> {
                String[] id = a[1].contains(":") ? a[1].split(":", 2) : new String[] {"minecraft", a[1]};
                class_3414 event = new class_3414(class_2960.method_60655(id[0], id[1]));
                if (a.length > 4) {
                    class_243 p = client.field_1724.method_73189();
                    client.method_1483().method_4873(new class_1109(event, class_3419.field_15245, 1.0f, 1.0f,
                            p.field_1352 + Double.parseDouble(a[2]), p.field_1351 + Double.parseDouble(a[3]), p.field_1350 + Double.parseDouble(a[4])));
                } else {
                    client.method_1483().method_4873(new class_1101(event, class_3419.field_15256, class_1113.method_43221()) {
                        @Override public void method_16896() {}
                    });
                }
            }
            case "block" -> block(client, a);
            case "kill" -> ((class_1309) client.field_1687.method_8469(Integer.parseInt(a[1]))).method_6033(0.0f);
            case "show" -> {
                if (a.length > 1 && a[1].equals("draws")) showDraws(client);
                else show(client);
            }
            case "entity" -> spawn(client, entity(client, a[1], line), a, 2);
            case "item" -> spawn(client, new class_1542(class_1799.parse(a[1])), a, 2);
            case "attack" -> {
                class_1297 target = client.field_1687.method_8469(Integer.parseInt(a[1]));
                if (target == null) System.out.println("no entity has the id " + a[1]);
                else client.field_1761.method_2918(client.field_1724, target);
            }
            case "particle" -> {
                class_243 p = client.field_1724.method_73189();
                client.field_1713.method_3058(class_702.create(a[1], p.field_1352 + Double.parseDouble(a[2]),
                        p.field_1351 + Double.parseDouble(a[3]), p.field_1350 + Double.parseDouble(a[4])));
            }
            case "player" -> {
                class_243 p = client.field_1724.method_73189();
                if (a.length > 3) {
                    client.field_1724.method_5814(p.field_1352 + Double.parseDouble(a[1]), p.field_1351 + Double.parseDouble(a[2]),
                            p.field_1350 + Double.parseDouble(a[3]));
                }
                if (a.length > 5) {
                    client.field_1724.method_36456(Float.parseFloat(a[4]));
                    client.field_1724.method_36457(Float.parseFloat(a[5]));
                }
                System.out.printf(Locale.ROOT, "[player] at %s yaw %.1f pitch %.1f%n", client.field_1724.method_73189(),
                        client.field_1724.method_36454(), client.field_1724.method_36455());
            }
            default -> System.out.println("[error] unknown action: " + a[0]);
        }
    }

    /**
     * block DX DY DZ [DX2 DY2 DZ2] NAME: sets the block (or every block of the box) at those offsets from the block the
     * player stands in, as the server's block updates do; NAME is a block of the game's (stone, glass, water, air...).
     */
    private static void block(class_310 client, String[] a) throws Exception {
        class_2680 state = null;
        for (Field f : class_2246.class.getFields()) {
            if (f.get(null) instanceof class_2248 b && b.toString().equals("minecraft:" + a[a.length - 1])) state = b.method_9564();
        }
        if (state == null) throw new IllegalArgumentException("unknown block: " + a[a.length - 1]);
        class_2338 at = client.field_1724.method_24515();
        int[] from = {Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])};
        // A box needs eight words, as in "block -1 -1 -1 1 -1 1 stone", which fills the 3 by 3
        // layer under the player; the min and max bounds below make the order of the corners
        // irrelevant.
        int[] to = a.length > 7 ? new int[] {Integer.parseInt(a[4]), Integer.parseInt(a[5]), Integer.parseInt(a[6])} : from;
        for (int x = Math.min(from[0], to[0]); x <= Math.max(from[0], to[0]); x++) {
            for (int y = Math.min(from[1], to[1]); y <= Math.max(from[1], to[1]); y++) {
                for (int z = Math.min(from[2], to[2]); z <= Math.max(from[2], to[2]); z++) {
                    client.field_1687.method_8501(new class_2338(at.method_10263() + x, at.method_10264() + y, at.method_10260() + z), state);
                }
            }
        }
    }

    private static int keyCode(String name) throws Exception {
        // Two or more digits, optionally negative, are a raw key code, so "key 65" sends code 65;
        // any other name, a single digit too, becomes a GLFW_KEY_ constant, so "1" reads
        // GLFW_KEY_1.
        return name.matches("-?\\d\\d+") ? Integer.parseInt(name) : GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
    }

    /**
     * give SLOT ITEM[*COUNT] [NAME|LORE|LORE...]: puts a stack into the player's inventory (0-8 hotbar, 9-35 main,
     * 36-39 armor from the feet, 40 offhand), with a custom name and lore lines when given (an empty name keeps the
     * item's own).
     */
    private static void give(class_310 client, String line) {
        String[] a = line.split("\\s+", 4);
        // An item written "stone*16" gives sixteen; without a star the count is 1.
        String[] item = a[2].split("\\*");
        class_1799 stack = new class_1799(class_1792.byId(item[0]), item.length > 1 ? Integer.parseInt(item[1]) : 1);
        if (a.length > 3) {
            String[] texts = a[3].split("\\|");
            if (!texts[0].isBlank()) stack.method_57379(class_9334.field_49631, class_2561.method_43470(texts[0]));
            List<class_2561> lore = new ArrayList<>();
            for (int i = 1; i < texts.length; i++) lore.add(class_2561.method_43470(texts[i]));
            if (!lore.isEmpty()) stack.method_57379(class_9334.field_49632, new class_9290(lore));
        }
        client.field_1724.method_31548().method_5447(Integer.parseInt(a[1]), stack);
    }

    /**
     * Each draw of the last frame: pass, pipeline, index count, the uniform blocks and textures bound; a world draw
     * also where its vertices lie in the world: the centre and size of their box.
     */
    private static void showDraws(class_310 client) {
        for (GpuDevice.Draw d : RenderSystem.getDevice().draws) {
            System.out.println("  draw " + d.pass() + " " + d.pipeline() + " indices=" + d.indexCount()
                    + " uniforms=" + String.join(",", d.uniforms().keySet()) + " textures=" + d.textures().values()
                    + (d.worldVertices() == null ? "" : worldBox(client, d)));
        }
    }

    /** The vertices are relative to the camera: its position is added back. */
    private static String worldBox(class_310 client, GpuDevice.Draw d) {
        ByteBuffer data = d.worldVertices().data().duplicate().order(ByteOrder.nativeOrder());
        int stride = d.pipeline().getVertexFormat().getVertexSize();
        float[] lo = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE}, hi = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        // Reads the first three floats of each whole vertex as its position; a trailing partial
        // vertex is not read.
        for (int v = 0; v + stride <= data.limit(); v += stride) {
            for (int i = 0; i < 3; i++) {
                lo[i] = Math.min(lo[i], data.getFloat(v + 4 * i));
                hi[i] = Math.max(hi[i], data.getFloat(v + 4 * i));
            }
        }
        class_243 cam = client.field_1773.method_19418().method_71156();
        return String.format(Locale.ROOT, " at %.2f %.2f %.2f size %.2f %.2f %.2f", cam.field_1352 + (lo[0] + hi[0]) / 2,
                cam.field_1351 + (lo[1] + hi[1]) / 2, cam.field_1350 + (lo[2] + hi[2]) / 2, hi[0] - lo[0], hi[1] - lo[1], hi[2] - lo[2]);
    }

    /**
     * An entity the server put into the world: zombie, armor_stand or player, with the line's options name=WORD,
     * hurt, invisible and SLOT=ITEM (head, chest, legs, feet, mainhand; ITEM as for the item action).
     */
    private static class_1297 entity(class_310 client, String type, String line) {
        class_1309 entity = switch (type) {
            case "zombie" -> new class_1642();
            case "armor_stand" -> new class_1531();
            case "player" -> new class_745(client.field_1687, new GameProfile(UUID.randomUUID(), "Steve"));
            default -> throw new IllegalArgumentException("unknown entity: " + type);
        };
        for (String option : line.split("\\s+")) {
            if (option.startsWith("name=")) entity.method_5665(class_2561.method_43470(option.substring(5)));
            if (option.equals("hurt")) entity.field_6235 = 10;
            if (option.equals("invisible")) entity.method_5648(true);
            String[] kv = option.split("=", 2);
            for (class_1304 slot : class_1304.values()) {
                if (kv.length == 2 && kv[0].equals(slot.getName())) entity.method_5673(slot, class_1799.parse(kv[1]));
            }
        }
        return entity;
    }

    /** Puts an entity into the world at the player's position plus the offset in the action's words from index i. */
    private static void spawn(class_310 client, class_1297 entity, String[] a, int i) {
        class_243 p = client.field_1724.method_73189();
        entity.method_5814(p.field_1352 + Double.parseDouble(a[i]), p.field_1351 + Double.parseDouble(a[i + 1]),
                p.field_1350 + Double.parseDouble(a[i + 2]));
        client.field_1687.method_53875(entity);
        System.out.println("[entity] " + entity + " at " + entity.method_73189());
    }

    /**
     * The open screen, then each text and image drawn in the last frame with the box it was drawn
     * in (left, top; images also width, height).
     */
    private static void show(class_310 client) throws Exception {
        System.out.println("screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getName()));
        for (Object element : client.guiState().elements) {
            if (element instanceof class_332.ItemElement item) {
                System.out.println("  item " + item.comp_4274().left() + " " + item.comp_4274().top() + " " + item.item()
                        + (item.modelData() == null ? "" : " " + item.modelData()));
                continue;
            }
            // Only record elements are read: each String component prints as text, each identifier
            // as an image, and images only when the element has a box.
            if (!element.getClass().isRecord()) continue;
            class_8030 box = element instanceof class_11244 simple ? simple.comp_4274() : null;
            String where = box == null ? "? ?" : box.left() + " " + box.top();
            for (RecordComponent c : element.getClass().getRecordComponents()) {
                c.getAccessor().setAccessible(true);
                if (c.getType() == String.class) {
                    System.out.println("  text " + where + " " + c.getAccessor().invoke(element));
                } else if (c.getType() == class_2960.class && box != null) {
                    System.out.println("  image " + where + " " + box.width() + " " + box.height() + " " + c.getAccessor().invoke(element));
                }
            }
        }
    }
}
