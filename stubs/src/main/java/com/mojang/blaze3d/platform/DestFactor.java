// Stand-in for blaze3d's DestFactor.
package com.mojang.blaze3d.platform;

/**
 * Only two blend factors here, where blaze3d's DestFactor also has ZERO and the other GL factors.
 */
public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA }
