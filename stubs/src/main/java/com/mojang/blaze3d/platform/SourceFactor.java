// Stand-in for blaze3d's SourceFactor.
package com.mojang.blaze3d.platform;

/**
 * Only two blend factors here, where blaze3d's SourceFactor also has ZERO and the other GL
 * factors.
 */
public enum SourceFactor { ONE, SRC_ALPHA }
