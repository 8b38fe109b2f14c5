package com.ralbenia.client.badge;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * The mod's badge in front of a player's name.
 */
@Environment(EnvType.CLIENT)
public final class LexoraNameDecorator {
    private static final String BADGE = "✦ ";

    private LexoraNameDecorator() {}

    public static class_2561 decorate(class_2561 name) {
        return class_2561.method_43470(BADGE).method_10852(name);
    }
}
