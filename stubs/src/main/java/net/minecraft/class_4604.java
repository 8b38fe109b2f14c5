// Stand-in for Minecraft's Frustum (intermediary class_4604): the camera sees all around (nothing is rasterised).
package net.minecraft;

/**
 * Empty, unlike Minecraft's Frustum, which tests boxes against the view.
 */
public class class_4604 {}
