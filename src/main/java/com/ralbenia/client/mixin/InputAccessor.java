/*
 * Mixin-generated getters and setters on class_744 for field_55868, as a class_241, and
 * field_54155, as a class_10185. Callers can read or replace either value directly.
 */
package com.ralbenia.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10185;
import net.minecraft.class_241;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Access to the player input state.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_744.class)
public interface InputAccessor {
	@Accessor("field_55868")
	class_241 getMovementVector();

	@Accessor("field_55868")
	void setMovementVector(class_241 movementVector);

	@Accessor("field_54155")
	class_10185 getInput();

	@Accessor("field_54155")
	void setInput(class_10185 input);
}
