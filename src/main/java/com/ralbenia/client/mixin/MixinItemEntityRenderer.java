/*
 * Gives dropped items a physics-like pose when the "Item Physics" module is on. captureGroundState
 * runs at the head of method_62470, decides whether the item counts as grounded and stores that
 * against the render-state object; makeItemsPhysic later reads it back for the same state inside
 * method_3996. Grounded items lie flat with a fixed turn, while airborne ones spin on three axes.
 * The ground decision is smoothed by a per-entity countdown, so a short drop of the reported flag
 * does not flip the pose while the item is nearly still.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;

import java.util.HashMap;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10039;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1542;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_916.class)
public class MixinItemEntityRenderer {

    /**
     * Weak keys let discarded render-state objects drop out of the map on their own; a missing
     * entry reads as not grounded.
     */
    @Unique
    private static final WeakHashMap<class_10039, Boolean> lexora$groundStateMap = new WeakHashMap<>();
    /**
     * Maps entity id to the remaining hold count, and trimGroundMap keeps it from growing without
     * limit.
     */
    @Unique
    private static final HashMap<Integer, Integer> lexora$groundHoldMap = new HashMap<>();

    /** Records the ground state for each render state object. */
    @Inject(method = "method_62470", at = @At("HEAD"))
    private void captureGroundState(class_1542 itemEntity, class_10039 state, float yaw, CallbackInfo ci) {
        if (isItemPhysicsEnabled()) {
            // The value from method_24828 is passed as the reported ground flag and may be
            // overridden by the hold countdown.
            boolean isOnGround = resolveGroundState(itemEntity, itemEntity.method_24828());
            lexora$groundStateMap.put(state, isOnGround);
        }
    }

    @Inject(
            method = "method_3996",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22907(Lorg/joml/Quaternionfc;)V", shift = At.Shift.AFTER)
    )
    private void makeItemsPhysic(class_10039 state, class_4587 matrices, class_11659 commandQueue, class_12075 camera, CallbackInfo ci) {
        if (!isItemPhysicsEnabled()) return;
        
        // 撤销原版的变换，重新压栈
        matrices.method_22909();
        matrices.method_22903();

        boolean isOnGround = lexora$groundStateMap.getOrDefault(state, false);
        float itemScale = getItemScale();
        float speedMul = getItemSpinSpeed();

        if (isOnGround) {
            // 在地上保持平放，只加上随随机数的水平Y轴旋转
            float zRot = (state.field_55312 * 13.5f) % 360;
            matrices.method_22904(0.0, 0.0625, 0.0);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(zRot));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
        } else {
            // 在空中时：绕三轴旋转，speedMul 控制转速
            matrices.method_22904(0.0, 0.2, 0.0);

            float age = state.field_53328;
            float phaseOffset = state.field_53435;

            // For example, with age 10, speedMul 1 and phaseOffset 0.5, yRot = 380 % 360 = 20,
            // xRot = 340 and zRot = 195. The different rates keep the three axes from turning in
            // lockstep.
            float yRot = (age * 20.0f * speedMul + phaseOffset * 360.0f) % 360;
            float xRot = (age * 25.0f * speedMul + phaseOffset * 180.0f) % 360;
            float zRot = (age * 15.0f * speedMul + phaseOffset * 90.0f) % 360;

            matrices.method_22907(class_7833.field_40716.rotationDegrees(yRot));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(xRot));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(zRot));
        }

        // Scaling is skipped when the value is within 0.001 of 1.
        if (Math.abs(itemScale - 1.0f) > 0.001f) {
            matrices.method_22905(itemScale, itemScale, itemScale);
        }
    }

    @Unique
    private static boolean isItemPhysicsEnabled() {
        // A ClientData entry takes precedence, LexoraGui is used only when ClientData lacks the
        // key, and the result is false when neither has it.
        return ClientData.moduleStates.getOrDefault("Item Physics", LexoraGui.moduleStates.getOrDefault("Item Physics", false));
    }

    @Unique
    private static float getItemScale() {
        return ClientData.numSettings.getOrDefault("Item Scale", LexoraGui.numSettings.getOrDefault("Item Scale", 1.0f));
    }

    @Unique
    private static float getItemSpinSpeed() {
        return ClientData.numSettings.getOrDefault("Item Spin Speed", LexoraGui.numSettings.getOrDefault("Item Spin Speed", 1.0f));
    }

    @Unique
    private static boolean resolveGroundState(class_1542 itemEntity, boolean reportedOnGround) {
        int entityId = itemEntity.method_5628();
        // A reported ground contact resets the hold to 8 calls and always counts as grounded.
        if (reportedOnGround) {
            lexora$groundHoldMap.put(entityId, 8);
            trimGroundMap();
            return true;
        }

        Integer ticks = lexora$groundHoldMap.get(entityId);
        // While a hold remains, the item stays grounded only if every velocity component is at
        // most 0.08 in size. Any faster component ends the hold at once.
        if (ticks != null && ticks > 0) {
            class_243 velocity = itemEntity.method_18798();
            boolean resting = Math.abs(velocity.field_1352) <= 0.08 && Math.abs(velocity.field_1351) <= 0.08 && Math.abs(velocity.field_1350) <= 0.08;
            if (!resting) {
                lexora$groundHoldMap.remove(entityId);
                return false;
            }
            // Each call uses up one count, so after a reset at 8 the eighth ungrounded call
            // removes the entry and the ninth returns false.
            if (ticks == 1) {
                lexora$groundHoldMap.remove(entityId);
            } else {
                lexora$groundHoldMap.put(entityId, ticks - 1);
            }
            return true;
        }
        return false;
    }

    @Unique
    private static void trimGroundMap() {
        // The whole map is cleared instead of evicting single entries, so held items fall back to
        // their reported flag until they touch ground again.
        if (lexora$groundHoldMap.size() > 4096) {
            lexora$groundHoldMap.clear();
        }
    }
}
