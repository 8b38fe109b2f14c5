/*
 * Builds a fixed set of twenty axis-aligned boxes, a bulb and nineteen parts, and draws them as
 * shaded, textured four-vertex faces. The single shared instance is created lazily by get(), which
 * fills the element list once through initFullModelElements; load only forwards to get(). render
 * walks that list in insertion order and skips the bulb. For each other box it scales the corners
 * from sixteenths to whole units and applies an optional rotation about a pivot. It then emits
 * four vertices per named face, each carrying position, shade-scaled colour, texture coordinates,
 * overlay, light and a transformed normal.
 */
package com.ralbenia.client.portalgun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7833;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class BlockbenchModel {

    /**
     * One face's texture rectangle in sixteenths of the texture; render divides each value by 16.
     * Its vertex order pairs u1 with the first corner and u2 with the second, so listing u1
     * greater than u2, as the up faces here do, mirrors the image across the face.
     */
    @Environment(EnvType.CLIENT)
    public static class Face {
        public float u1, v1, u2, v2;
        public Face(float u1, float v1, float u2, float v2) {
            this.u1 = u1; this.v1 = v1; this.u2 = u2; this.v2 = v2;
        }
    }

    /**
     * A box given by two opposite corners in sixteenths of a unit, with an optional single-axis
     * rotation and up to six textured faces.
     */
    @Environment(EnvType.CLIENT)
    public static class Element {
        /**
         * Read only by render, which uses it to leave the bulb undrawn.
         */
        public String name;
        /**
         * Minimum corner; render places the north, west and down faces on these coordinates, and
         * the to corner holds the opposite faces.
         */
        public float fromX, fromY, fromZ;
        public float toX, toY, toZ;
        /**
         * When false, render ignores rotAngle, rotAxis and the origin fields.
         */
        public boolean hasRotation = false;
        /**
         * In degrees; the value is passed to rotationDegrees.
         */
        public float rotAngle = 0.0f;
        /**
         * Compared without case against x, y and z; any other value, null included, applies no
         * rotation, and the pivot steps around it cancel out.
         */
        public String rotAxis;
        /**
         * Pivot of the rotation, in the same sixteenth units as the corners.
         */
        public float origX, origY, origZ;
        /**
         * Keyed by side name; render only draws the keys up, down, north, south, west and east, so
         * any other key adds no vertices. HashMap order is unspecified, so faces within a box are
         * emitted in no fixed order.
         */
        public Map<String, Face> faces = new HashMap<>();
    }

    /**
     * Filled only by initFullModelElements; the insertion order there is the draw order in render.
     */
    private final List<Element> elements = new ArrayList<>();
    /**
     * Created on the first get() call and reused afterwards; nothing here resets it.
     */
    private static BlockbenchModel instance = null;

    /**
     * The first call builds the model and its twenty elements; every later call returns that same
     * object without rebuilding.
     */
    public static BlockbenchModel get() {
        if (instance == null) {
            instance = new BlockbenchModel();
            instance.initFullModelElements();
        }
        return instance;
    }

    /**
     * The path argument is not read; every call returns the same shared model as get().
     */
    public static BlockbenchModel load(String ignoredPath) {
        return get();
    }

    /**
     * An instance obtained through get() or load always holds twenty elements and so returns
     * false. Only an object made with the constructor alone stays empty.
     */
    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /**
     * Appends each box in a fixed order. Coordinates and texture corners are in sixteenths and are
     * scaled by render, so for example fromX 7.4 becomes 0.4625.
     */
    private void initFullModelElements() {

        // Kept in the list but skipped by name in render, so it contributes no geometry there.
        Element bulb = new Element();
        bulb.name = "Bulb";
        bulb.fromX = 7.4f; bulb.fromY = 3.0f; bulb.fromZ = 7.6f;
        bulb.toX = 8.3f;   bulb.toY = 4.4f;   bulb.toZ = 8.4f;
        bulb.faces.put("north", new Face(3.0f, 4.5f, 3.437500f, 5.187500f));
        bulb.faces.put("east", new Face(4.0f, 4.5f, 4.406250f, 5.187500f));
        bulb.faces.put("south", new Face(3.5f, 4.5f, 3.937500f, 5.187500f));
        bulb.faces.put("west", new Face(4.5f, 4.5f, 4.906250f, 5.187500f));
        bulb.faces.put("up", new Face(5.437500f, 4.906250f, 5.0f, 4.5f));
        bulb.faces.put("down", new Face(5.437500f, 5.0f, 5.0f, 5.406250f));
        this.elements.add(bulb);

        // One of the two tilted parts: both turn 45 degrees about z around the same pivot
        // (7.98713, 2.59749, 7.95), which render scales to about (0.4992, 0.1623, 0.4969).
        Element part1 = new Element();
        part1.name = "part_1";
        part1.fromX = 3.32105f; part1.fromY = 3.70438f; part1.fromZ = 7.35f;
        part1.toX = 6.62105f;   part1.toY = 4.40438f;   part1.toZ = 8.65f;
        part1.hasRotation = true;
        part1.rotAngle = 45.0f;
        part1.rotAxis = "z";
        part1.origX = 7.98713f; part1.origY = 2.59749f; part1.origZ = 7.95f;

        part1.faces.put("north", new Face(3.0f, 1.5f, 4.656250f, 1.843750f));
        part1.faces.put("east", new Face(0.0f, 5.0f, 0.656250f, 5.343750f));
        part1.faces.put("south", new Face(2.0f, 4.0f, 3.656250f, 4.343750f));
        part1.faces.put("west", new Face(1.0f, 5.0f, 1.656250f, 5.343750f));
        part1.faces.put("up", new Face(4.656250f, 3.656250f, 3.0f, 3.0f));
        part1.faces.put("down", new Face(1.656250f, 3.5f, 0.0f, 4.156250f));

        this.elements.add(part1);

        Element part2 = new Element();
        part2.name = "part_2";
        part2.fromX = 5.3f; part2.fromY = 2.1f; part2.fromZ = 7.0f;
        part2.toX = 11.3f;  part2.toY = 2.9f;  part2.toZ = 7.1f;
        part2.faces.put("north", new Face(0.0f, 3.0f, 3.0f, 3.406250f));
        part2.faces.put("east", new Face(4.5f, 7.0f, 4.562500f, 7.406250f));
        part2.faces.put("south", new Face(3.0f, 0.0f, 6.0f, 0.406250f));
        part2.faces.put("west", new Face(7.0f, 4.5f, 7.062500f, 4.906250f));
        part2.faces.put("up", new Face(8.0f, 1.562500f, 5.0f, 1.5f));
        part2.faces.put("down", new Face(8.0f, 2.0f, 5.0f, 2.062500f));
        this.elements.add(part2);

        Element part3 = new Element();
        part3.name = "part_3";
        part3.fromX = 5.3f; part3.fromY = 2.1f; part3.fromZ = 8.9f;
        part3.toX = 11.3f;  part3.toY = 2.9f;  part3.toZ = 9.0f;
        part3.faces.put("north", new Face(3.0f, 0.5f, 6.0f, 0.906250f));
        part3.faces.put("east", new Face(5.0f, 7.0f, 5.062500f, 7.406250f));
        part3.faces.put("south", new Face(3.0f, 1.0f, 6.0f, 1.406250f));
        part3.faces.put("west", new Face(7.0f, 5.0f, 7.062500f, 5.406250f));
        part3.faces.put("up", new Face(8.0f, 2.562500f, 5.0f, 2.5f));
        part3.faces.put("down", new Face(8.0f, 3.0f, 5.0f, 3.062500f));
        this.elements.add(part3);

        // A thin slab 0.1 high spanning the full 7 to 9 depth. Its up and down faces cover a 3 by
        // 1 texture area, larger than its side faces.
        Element part4 = new Element();
        part4.name = "part_4";
        part4.fromX = 5.3f; part4.fromY = 2.0f; part4.fromZ = 7.0f;
        part4.toX = 11.3f;  part4.toY = 2.1f;  part4.toZ = 9.0f;
        part4.faces.put("north", new Face(5.0f, 3.5f, 8.0f, 3.562500f));
        part4.faces.put("east", new Face(2.0f, 6.0f, 3.0f, 6.062500f));
        part4.faces.put("south", new Face(5.0f, 4.0f, 8.0f, 4.062500f));
        part4.faces.put("west", new Face(3.0f, 6.0f, 4.0f, 6.062500f));
        part4.faces.put("up", new Face(3.0f, 1.0f, 0.0f, 0.0f));
        part4.faces.put("down", new Face(3.0f, 1.0f, 0.0f, 2.0f));
        this.elements.add(part4);

        Element part5 = new Element();
        part5.name = "part_5";
        part5.fromX = 5.3f; part5.fromY = 2.1f; part5.fromZ = 7.1f;
        part5.toX = 5.4f;   part5.toY = 2.9f;  part5.toZ = 8.9f;
        part5.faces.put("north", new Face(5.5f, 7.0f, 5.562500f, 7.406250f));
        part5.faces.put("east", new Face(2.0f, 3.5f, 2.906250f, 3.906250f));
        part5.faces.put("south", new Face(7.0f, 5.5f, 7.062500f, 5.906250f));
        part5.faces.put("west", new Face(4.0f, 4.0f, 4.906250f, 4.406250f));
        part5.faces.put("up", new Face(6.062500f, 6.906250f, 6.0f, 6.0f));
        part5.faces.put("down", new Face(6.562500f, 0.0f, 6.5f, 0.906250f));
        this.elements.add(part5);

        Element part6 = new Element();
        part6.name = "part_6";
        part6.fromX = 11.0f; part6.fromY = 2.1f; part6.fromZ = 7.1f;
        part6.toX = 11.1f;   part6.toY = 2.9f;  part6.toZ = 8.9f;
        part6.faces.put("north", new Face(6.0f, 7.0f, 6.062500f, 7.406250f));
        part6.faces.put("east", new Face(0.0f, 4.5f, 0.906250f, 4.906250f));
        part6.faces.put("south", new Face(7.0f, 6.0f, 7.062500f, 6.406250f));
        part6.faces.put("west", new Face(1.0f, 4.5f, 1.906250f, 4.906250f));
        part6.faces.put("up", new Face(0.562500f, 7.406250f, 0.5f, 6.5f));
        part6.faces.put("down", new Face(1.062500f, 6.5f, 1.0f, 7.406250f));
        this.elements.add(part6);

        Element part7 = new Element();
        part7.name = "part_7";
        part7.fromX = 11.1f; part7.fromY = 2.3f; part7.fromZ = 8.4f;
        part7.toX = 11.2f;   part7.toY = 2.6f;  part7.toZ = 8.7f;
        part7.faces.put("north", new Face(3.0f, 7.5f, 3.062500f, 7.656250f));
        part7.faces.put("east", new Face(6.5f, 7.0f, 6.656250f, 7.156250f));
        part7.faces.put("south", new Face(3.5f, 7.5f, 3.562500f, 7.656250f));
        part7.faces.put("west", new Face(7.0f, 6.5f, 7.156250f, 6.656250f));
        part7.faces.put("up", new Face(4.062500f, 7.656250f, 4.0f, 7.5f));
        part7.faces.put("down", new Face(4.562500f, 7.5f, 4.5f, 7.656250f));
        this.elements.add(part7);

        Element part8 = new Element();
        part8.name = "part_8";
        part8.fromX = 11.1f; part8.fromY = 2.3f; part8.fromZ = 7.9f;
        part8.toX = 11.2f;   part8.toY = 2.6f;  part8.toZ = 8.2f;
        part8.faces.put("north", new Face(7.5f, 4.5f, 7.562500f, 4.656250f));
        part8.faces.put("east", new Face(7.0f, 7.0f, 7.156250f, 7.156250f));
        part8.faces.put("south", new Face(5.0f, 7.5f, 5.062500f, 7.656250f));
        part8.faces.put("west", new Face(0.0f, 7.5f, 0.156250f, 7.656250f));
        part8.faces.put("up", new Face(7.562500f, 5.156250f, 7.5f, 5.0f));
        part8.faces.put("down", new Face(5.562500f, 7.5f, 5.5f, 7.656250f));
        this.elements.add(part8);

        Element part9 = new Element();
        part9.name = "part_9";
        part9.fromX = 11.1f; part9.fromY = 2.3f; part9.fromZ = 7.4f;
        part9.toX = 11.2f;   part9.toY = 2.6f;  part9.toZ = 7.7f;
        part9.faces.put("north", new Face(7.5f, 5.5f, 7.562500f, 5.656250f));
        part9.faces.put("east", new Face(7.5f, 0.0f, 7.656250f, 0.156250f));
        part9.faces.put("south", new Face(6.0f, 7.5f, 6.062500f, 7.656250f));
        part9.faces.put("west", new Face(0.5f, 7.5f, 0.656250f, 7.656250f));
        part9.faces.put("up", new Face(7.562500f, 6.156250f, 7.5f, 6.0f));
        part9.faces.put("down", new Face(6.562500f, 7.5f, 6.5f, 7.656250f));
        this.elements.add(part9);

        Element part10 = new Element();
        part10.name = "part_10";
        part10.fromX = 5.3f; part10.fromY = 2.9f; part10.fromZ = 7.0f;
        part10.toX = 6.0f;   part10.toY = 3.0f;  part10.toZ = 9.0f;
        part10.faces.put("north", new Face(7.5f, 0.5f, 7.843750f, 0.562500f));
        part10.faces.put("east", new Face(4.0f, 6.0f, 5.0f, 6.062500f));
        part10.faces.put("south", new Face(1.0f, 7.5f, 1.343750f, 7.562500f));
        part10.faces.put("west", new Face(6.0f, 4.5f, 7.0f, 4.562500f));
        part10.faces.put("up", new Face(2.343750f, 5.5f, 2.0f, 4.5f));
        part10.faces.put("down", new Face(2.843750f, 4.5f, 2.5f, 5.5f));
        this.elements.add(part10);

        Element part11 = new Element();
        part11.name = "part_11";
        part11.fromX = 6.4f; part11.fromY = 2.9f; part11.fromZ = 7.0f;
        part11.toX = 11.3f;  part11.toY = 3.0f;  part11.toZ = 9.0f;
        part11.faces.put("north", new Face(2.0f, 5.5f, 4.437500f, 5.562500f));
        part11.faces.put("east", new Face(5.0f, 6.0f, 6.0f, 6.062500f));
        part11.faces.put("south", new Face(4.5f, 5.5f, 6.937500f, 5.562500f));
        part11.faces.put("west", new Face(6.0f, 5.0f, 7.0f, 5.062500f));
        part11.faces.put("up", new Face(2.437500f, 3.0f, 0.0f, 2.0f));
        part11.faces.put("down", new Face(4.937500f, 2.0f, 2.5f, 3.0f));
        this.elements.add(part11);

        Element part12 = new Element();
        part12.name = "part_12";
        part12.fromX = 6.0f; part12.fromY = 2.9f; part12.fromZ = 8.7f;
        part12.toX = 6.4f;   part12.toY = 3.0f;  part12.toZ = 9.0f;
        part12.faces.put("north", new Face(7.5f, 1.0f, 7.687500f, 1.062500f));
        part12.faces.put("east", new Face(7.5f, 6.5f, 7.656250f, 6.562500f));
        part12.faces.put("south", new Face(1.5f, 7.5f, 1.687500f, 7.562500f));
        part12.faces.put("west", new Face(7.0f, 7.5f, 7.156250f, 7.562500f));
        part12.faces.put("up", new Face(7.187500f, 0.656250f, 7.0f, 0.5f));
        part12.faces.put("down", new Face(7.187500f, 1.0f, 7.0f, 1.156250f));
        this.elements.add(part12);

        Element part13 = new Element();
        part13.name = "part_13";
        part13.fromX = 6.0f; part13.fromY = 2.9f; part13.fromZ = 7.0f;
        part13.toX = 6.4f;   part13.toY = 3.0f;  part13.toZ = 7.3f;
        part13.faces.put("north", new Face(2.0f, 7.5f, 2.187500f, 7.562500f));
        part13.faces.put("east", new Face(7.5f, 7.0f, 7.656250f, 7.062500f));
        part13.faces.put("south", new Face(2.5f, 7.5f, 2.687500f, 7.562500f));
        part13.faces.put("west", new Face(7.5f, 7.5f, 7.656250f, 7.562500f));
        part13.faces.put("up", new Face(1.687500f, 7.156250f, 1.5f, 7.0f));
        part13.faces.put("down", new Face(2.187500f, 7.0f, 2.0f, 7.156250f));
        this.elements.add(part13);

        Element part14 = new Element();
        part14.name = "part_14";
        part14.fromX = 6.0f; part14.fromY = 2.4f; part14.fromZ = 7.3f;
        part14.toX = 6.4f;   part14.toY = 2.9f;  part14.toZ = 8.7f;
        part14.faces.put("north", new Face(6.5f, 1.0f, 6.687500f, 1.250000f));
        part14.faces.put("east", new Face(0.0f, 5.5f, 0.687500f, 5.750000f));
        part14.faces.put("south", new Face(1.5f, 6.5f, 1.687500f, 6.750000f));
        part14.faces.put("west", new Face(1.0f, 5.5f, 1.687500f, 5.750000f));
        part14.faces.put("up", new Face(5.687500f, 5.187500f, 5.5f, 4.5f));
        part14.faces.put("down", new Face(0.187500f, 6.0f, 0.0f, 6.687500f));
        this.elements.add(part14);

        Element part15 = new Element();
        part15.name = "part_15";
        // The second tilted part, sharing part_1's angle, axis and pivot so both tilt as one
        // group.
        part15.fromX = 4.89679f; part15.fromY = 3.98012f; part15.fromZ = 7.65f;
        part15.toX = 5.59679f;   part15.toY = 4.58012f;   part15.toZ = 8.35f;
        part15.hasRotation = true;
        part15.rotAngle = 45.0f;
        part15.rotAxis = "z";
        part15.origX = 7.98713f; part15.origY = 2.59749f; part15.origZ = 7.95f;
        part15.faces.put("north", new Face(6.0f, 0.5f, 6.343750f, 0.812500f));
        part15.faces.put("east", new Face(1.0f, 6.0f, 1.343750f, 6.312500f));
        part15.faces.put("south", new Face(6.0f, 1.0f, 6.343750f, 1.312500f));
        part15.faces.put("west", new Face(1.5f, 6.0f, 1.843750f, 6.312500f));
        part15.faces.put("up", new Face(6.343750f, 0.343750f, 6.0f, 0.0f));
        part15.faces.put("down", new Face(0.843750f, 6.0f, 0.5f, 6.343750f));
        this.elements.add(part15);

        Element part16 = new Element();
        part16.name = "part_16";
        part16.fromX = 8.3f; part16.fromY = 3.0f; part16.fromZ = 7.5f;
        part16.toX = 8.4f;   part16.toY = 3.1f;  part16.toZ = 8.5f;
        part16.faces.put("north", new Face(0.0f, 8.0f, 0.062500f, 8.062500f));
        part16.faces.put("east", new Face(2.0f, 6.5f, 2.5f, 6.562500f));
        part16.faces.put("south", new Face(8.0f, 0.0f, 8.062500f, 0.062500f));
        part16.faces.put("west", new Face(2.5f, 6.5f, 3.0f, 6.562500f));
        part16.faces.put("up", new Face(3.062500f, 7.0f, 3.0f, 6.5f));
        part16.faces.put("down", new Face(3.562500f, 6.5f, 3.5f, 7.0f));
        this.elements.add(part16);

        Element part17 = new Element();
        part17.name = "part_17";
        part17.fromX = 7.3f; part17.fromY = 3.0f; part17.fromZ = 7.5f;
        part17.toX = 7.4f;   part17.toY = 3.1f;  part17.toZ = 8.5f;
        part17.faces.put("north", new Face(0.5f, 8.0f, 0.562500f, 8.062500f));
        part17.faces.put("east", new Face(4.0f, 6.5f, 4.5f, 6.562500f));
        part17.faces.put("south", new Face(8.0f, 0.5f, 8.062500f, 0.562500f));
        part17.faces.put("west", new Face(4.5f, 6.5f, 5.0f, 6.562500f));
        part17.faces.put("up", new Face(5.062500f, 7.0f, 5.0f, 6.5f));
        part17.faces.put("down", new Face(5.562500f, 6.5f, 5.5f, 7.0f));
        this.elements.add(part17);

        Element part18 = new Element();
        part18.name = "part_18";
        part18.fromX = 7.3f; part18.fromY = 3.0f; part18.fromZ = 8.4f;
        part18.toX = 8.3f;   part18.toY = 3.1f;  part18.toZ = 8.5f;
        part18.faces.put("north", new Face(6.5f, 6.0f, 7.0f, 6.062500f));
        part18.faces.put("east", new Face(1.0f, 8.0f, 1.062500f, 8.062500f));
        part18.faces.put("south", new Face(6.5f, 6.5f, 7.0f, 6.562500f));
        part18.faces.put("west", new Face(8.0f, 1.0f, 8.062500f, 1.062500f));
        part18.faces.put("up", new Face(0.5f, 7.062500f, 0.0f, 7.0f));
        part18.faces.put("down", new Face(7.5f, 0.0f, 7.0f, 0.062500f));
        this.elements.add(part18);

        Element part19 = new Element();
        part19.name = "part_19";
        part19.fromX = 7.4f; part19.fromY = 3.0f; part19.fromZ = 7.5f;
        part19.toX = 8.3f;   part19.toY = 3.1f;  part19.toZ = 7.6f;
        part19.faces.put("north", new Face(2.5f, 7.0f, 2.937500f, 7.062500f));
        part19.faces.put("east", new Face(1.5f, 8.0f, 1.562500f, 8.062500f));
        part19.faces.put("south", new Face(3.0f, 7.0f, 3.437500f, 7.062500f));
        part19.faces.put("west", new Face(8.0f, 1.5f, 8.062500f, 1.562500f));
        part19.faces.put("up", new Face(3.937500f, 7.062500f, 3.5f, 7.0f));
        part19.faces.put("down", new Face(4.437500f, 7.0f, 4.0f, 7.062500f));
        this.elements.add(part19);
    }

    /**
     * Draws every element except the bulb with the supplied light, overlay and base colour; r, g
     * and b are scaled per face, while a passes through unchanged. Each element's matrix work sits
     * between the call at the top of the loop body and the one at its end.
     */
    public void render(class_4587 matrices, class_4588 consumer, int light, int overlay, float r, float g, float b, float a) {

        for (Element elem : elements) {

            // the bulb is not drawn by this renderer
            if ("Bulb".equalsIgnoreCase(elem.name)) {
                continue;
            }

            // Converts sixteenths to whole units: part_2's x range 5.3 to 11.3 becomes 0.33125 to
            // 0.70625, a width of 0.375.
            float fx = elem.fromX * 0.0625f;
            float fy = elem.fromY * 0.0625f;
            float fz = elem.fromZ * 0.0625f;
            float tx = elem.toX * 0.0625f;
            float ty = elem.toY * 0.0625f;
            float tz = elem.toZ * 0.0625f;

            // Paired with the call at the end of this loop body; every rotation step below falls
            // between the two, and so does the reading of posMat and normMat.
            matrices.method_22903();

            if (elem.hasRotation) {

                // The pivot is scaled by the same 1/16 factor as the corners, so both are in the
                // same units when the rotation is applied.
                float ox = elem.origX * 0.0625f;
                float oy = elem.origY * 0.0625f;
                float oz = elem.origZ * 0.0625f;
                // The pivot goes in first, then the axis rotation, then the negated pivot. This
                // ordering turns the box about its pivot instead of about the origin; with a
                // rotAxis outside x, y and z only the two pivot steps run.
                matrices.method_46416(ox, oy, oz);

                if ("x".equalsIgnoreCase(elem.rotAxis)) matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.rotAngle));
                else if ("y".equalsIgnoreCase(elem.rotAxis)) matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.rotAngle));
                else if ("z".equalsIgnoreCase(elem.rotAxis)) matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.rotAngle));

                // Must undo exactly the offset applied before the rotation, or the box would end
                // up shifted by the pivot.
                matrices.method_46416(-ox, -oy, -oz);
            }

            // Both matrices are read after the rotation steps, so vertex positions and normals
            // include the tilt; reading them before would draw tilted parts upright.
            Matrix4f posMat = matrices.method_23760().method_23761();
            Matrix3f normMat = matrices.method_23760().method_23762();

            // Texture values are stored in sixteenths, so 3.4375 becomes 0.21484375 in the 0 to 1
            // range.
            for (Map.Entry<String, Face> entry : elem.faces.entrySet()) {

                String side = entry.getKey();
                Face face = entry.getValue();
                float u1 = face.u1 / 16.0f;
                float v1 = face.v1 / 16.0f;
                float u2 = face.u2 / 16.0f;
                float v2 = face.v2 / 16.0f;

                // The 0.85 default applies only to an unrecognised side name, and such a face
                // matches no case in the switch below, so it emits nothing.
                float shade = 0.85f;
                float nx = 0, ny = 0, nz = 0;

                // Each side gets a fixed brightness and a unit normal along its axis. Up is
                // brightest at 1.0, down darkest at 0.6, north and south 0.75, west and east 0.8.
                if ("up".equals(side)) { shade = 1.0f; ny = 1; }
                else if ("down".equals(side)) { shade = 0.6f; ny = -1; }
                else if ("north".equals(side)) { shade = 0.75f; nz = -1; }
                else if ("south".equals(side)) { shade = 0.75f; nz = 1; }
                else if ("west".equals(side)) { shade = 0.8f; nx = -1; }
                else if ("east".equals(side)) { shade = 0.8f; nx = 1; }

                // Only the colour channels are shaded; for example r = 1.0 on a down face becomes
                // 0.6, and alpha keeps its passed value.
                float cr = r * shade;
                float cg = g * shade;
                float cb = b * shade;
                // Multiplies normMat by the axis normal, with JOML's mCR naming for column C and
                // row R. For the up face, n = (0, 1, 0), the result is (m10, m11, m12), the
                // matrix's second column.
                float tnx = normMat.m00 * nx + normMat.m10 * ny + normMat.m20 * nz;
                float tny = normMat.m01 * nx + normMat.m11 * ny + normMat.m21 * nz;
                float tnz = normMat.m02 * nx + normMat.m12 * ny + normMat.m22 * nz;

                // Every case emits four vertices in the same chain order: position through posMat,
                // colour, texture corner, overlay, light and normal. The texture corners cycle
                // (u1,v1), (u2,v1), (u2,v2), (u1,v2) in every case.
                switch (side) {

                    // The face at the minimum z, with normal -z. The walk starts at the high x,
                    // high y corner, so u1 lies on the tx edge.
                    case "north":

                        consumer.method_22918(posMat, tx, ty, fz).method_22915(cr, cg, cb, a).method_22913(u1, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, fx, ty, fz).method_22915(cr, cg, cb, a).method_22913(u2, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, fx, fy, fz).method_22915(cr, cg, cb, a).method_22913(u2, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, fy, fz).method_22915(cr, cg, cb, a).method_22913(u1, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);

                        break;

                    // The face at the maximum z, with normal +z. It starts at the low x, high y
                    // corner, mirroring north's horizontal direction.
                    case "south":

                        consumer.method_22918(posMat, fx, ty, tz).method_22915(cr, cg, cb, a).method_22913(u1, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, ty, tz).method_22915(cr, cg, cb, a).method_22913(u2, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, fy, tz).method_22915(cr, cg, cb, a).method_22913(u2, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, fx, fy, tz).method_22915(cr, cg, cb, a).method_22913(u1, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);

                        break;

                    // The face at the minimum x, with normal -x. Positions run from fz toward tz
                    // along the top edge, then back along the bottom.
                    case "west":

                        consumer.method_22918(posMat, fx, ty, fz).method_22915(cr, cg, cb, a).method_22913(u1, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, fx, ty, tz).method_22915(cr, cg, cb, a).method_22913(u2, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, fx, fy, tz).method_22915(cr, cg, cb, a).method_22913(u2, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, fx, fy, fz).method_22915(cr, cg, cb, a).method_22913(u1, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);

                        break;

                    // The face at the maximum x, with normal +x. It runs from tz toward fz, the
                    // reverse of west.
                    case "east":

                        consumer.method_22918(posMat, tx, ty, tz).method_22915(cr, cg, cb, a).method_22913(u1, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, ty, fz).method_22915(cr, cg, cb, a).method_22913(u2, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, fy, fz).method_22915(cr, cg, cb, a).method_22913(u2, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, fy, tz).method_22915(cr, cg, cb, a).method_22913(u1, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);

                        break;

                    // The face at ty, with normal +y. The u direction follows x and the v
                    // direction follows z, from fz toward tz.
                    case "up":

                        consumer.method_22918(posMat, fx, ty, fz).method_22915(cr, cg, cb, a).method_22913(u1, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, ty, fz).method_22915(cr, cg, cb, a).method_22913(u2, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, ty, tz).method_22915(cr, cg, cb, a).method_22913(u2, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, fx, ty, tz).method_22915(cr, cg, cb, a).method_22913(u1, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);

                        break;

                    // The face at fy, with normal -y. Its v direction runs from tz toward fz, the
                    // reverse of up.
                    case "down":

                        consumer.method_22918(posMat, fx, fy, tz).method_22915(cr, cg, cb, a).method_22913(u1, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, fy, tz).method_22915(cr, cg, cb, a).method_22913(u2, v1).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, tx, fy, fz).method_22915(cr, cg, cb, a).method_22913(u2, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);
                        consumer.method_22918(posMat, fx, fy, fz).method_22915(cr, cg, cb, a).method_22913(u1, v2).method_22922(overlay).method_60803(light).method_22914(tnx, tny, tnz);

                        break;
                }
            }
            // Closes the pairing opened at the top of this loop body. Skipping it would let this
            // element's rotation carry into every later element.
            matrices.method_22909();
        }
    }
}
