/*
 * Decorates the player-list name that method_1918 returns with LexoraNameDecorator when the entry
 * belongs to the local player or to a known Lexora user. Otherwise the original text is left as
 * is.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.badge.LexoraModUsers;
import com.ralbenia.client.badge.LexoraNameDecorator;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public abstract class MixinLexoraPlayerListBadge {
    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void lexora$addBadgeToTab(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        // An entry without a profile, or a null result, is left alone, so decorate is never handed
        // null.
        if (entry == null || entry.method_2966() == null || cir.getReturnValue() == null) return;
        UUID uuid = entry.method_2966().id();
        String name = entry.method_2966().name();
        class_310 client = class_310.method_1551();
        // The local player is matched either by UUID or by a case-insensitive name compare. Both
        // checks need the local player to exist.
        boolean isSelfByUuid = client.field_1724 != null && client.field_1724.method_5667().equals(uuid);
        boolean isSelfByName = client.field_1724 != null && client.field_1724.method_5477().getString().equalsIgnoreCase(name);
        // Both the UUID and the name are handed to LexoraModUsers.has for the lookup.
        boolean isLexoraUser = LexoraModUsers.has(uuid, name);
        if (isSelfByUuid || isSelfByName || isLexoraUser) cir.setReturnValue(LexoraNameDecorator.decorate(cir.getReturnValue()));
    }
}
