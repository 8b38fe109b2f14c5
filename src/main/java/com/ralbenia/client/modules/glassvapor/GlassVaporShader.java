/*
 * Client-only class with a static, parameterless register method.
 */
package com.ralbenia.client.modules.glassvapor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class GlassVaporShader {

    public static void register() {
    }
}
