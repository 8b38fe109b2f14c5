/*
 * Exposes two private DrawContext fields to the mod through mixin accessors, looked up by their
 * intermediary field names: the render state that elements are added to, and the scissor stack.
 */
package com.ralbenia.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11246;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The render state a DrawContext adds its elements to, and its scissor stack (whose class the
 * access widener opens), for the mod's own GUI elements.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public interface DrawContextAccessor {
    @Accessor("field_59826")
    class_11246 lexora$getState();

    @Accessor("field_44659")
    class_332.class_8214 lexora$getScissorStack();
}
