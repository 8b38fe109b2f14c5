// Stand-in for Minecraft's Random (intermediary class_5819).
package net.minecraft;

/**
 * Here it is a java.util.Random subclass; Minecraft's Random is an interface.
 */
public class class_5819 extends java.util.Random {}
