/*
 * Mixin-generated bridge into class_636. It has one invoker that calls method_2911, and read-only
 * accessors for field_3714 (a class_2338) and field_3715 (a float).
 */
package com.ralbenia.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public interface InteractionManagerAccessor {

	@Invoker("method_2911")
	void lexora$syncSelectedSlot();

	@Accessor("field_3714")
	class_2338 lexora$getCurrentBreakingPos();

	@Accessor("field_3715")
	float lexora$getCurrentBreakingProgress();
}
