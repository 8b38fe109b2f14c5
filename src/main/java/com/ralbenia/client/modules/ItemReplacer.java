/*
 * Delegates the choice of model stack entirely to TalismanIndicator.
 */
package com.ralbenia.client.modules;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

/**
 * The stack whose model an item is drawn with: recognised talismans get their own model (see
 * TalismanIndicator); every other stack is drawn as it is.
 */
@Environment(EnvType.CLIENT)
public final class ItemReplacer {
    private ItemReplacer() {}

    public static class_1799 getRenderStack(class_1799 stack) {
        return TalismanIndicator.getRenderStack(stack);
    }
}
