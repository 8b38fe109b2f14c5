package com.ralbenia.client.events;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.lightning.LightningEsp;
import com.ralbenia.client.utils.AttackManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4184;

/**
 * The target ESP, drawn each world frame while "Target ESP" is on: lightning bolts ("Target ESP
 * Mode" "Lightning", the default) or the card aura ("Cards"). The card aura follows the entity
 * the player hit last, for three seconds after the hit; it fades in and out over a quarter
 * second, and the target's card state is forgotten once it has faded out or another is hit.
 */
@Environment(EnvType.CLIENT)
public final class TargetEspRenderer {
    private static final long TARGET_MS = 3000L;
    private static class_1309 cardTarget;
    private static float cardAlpha;
    private static long lastFrame = System.currentTimeMillis();

    private TargetEspRenderer() {}

    public static boolean isEnabled() {
        return ClientData.moduleStates.getOrDefault("Target ESP", LexoraGui.moduleStates.getOrDefault("Target ESP", false));
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        long now = System.currentTimeMillis();
        float dt = Math.min(0.1f, (now - lastFrame) / 1000.0f);
        lastFrame = now;
        if (!isEnabled() || client.field_1687 == null || client.field_1724 == null) return;
        class_4184 camera = client.field_1773.method_19418();
        String mode = ClientData.modeSettings.getOrDefault("Target ESP Mode",
                LexoraGui.modeSettings.getOrDefault("Target ESP Mode", "Lightning"));
        if (!mode.equals("Cards")) {
            LightningEsp.INSTANCE.render(context.matrices(), camera);
            return;
        }

        class_1309 target = lastHitTarget(client);
        if (target != null && cardTarget != null && target != cardTarget) {
            CardAuraRenderer.onTargetLost(cardTarget.method_5667());
            cardAlpha = 0.0f;
        }
        if (target != null) cardTarget = target;
        cardAlpha = target != null ? Math.min(1.0f, cardAlpha + dt * 4.0f) : Math.max(0.0f, cardAlpha - dt * 4.0f);
        if (cardTarget == null) return;
        if (cardAlpha <= 0.0f) {
            CardAuraRenderer.onTargetLost(cardTarget.method_5667());
            cardTarget = null;
            return;
        }
        float hurt = cardTarget.field_6235 > 0 ? cardTarget.field_6235 / (float) Math.max(1, cardTarget.field_6254) : 0.0f;
        CardAuraRenderer.render(context.matrices(), camera, client.method_61966().method_60637(false), camera.method_71156(),
                cardTarget, LexoraGui.getThemeColor(0.0f), cardAlpha, 1.0f, hurt);
    }

    /**
     * The living entity the player hit last, while the hit is recent and the entity is alive.
     */
    private static class_1309 lastHitTarget(class_310 client) {
        if (AttackManager.lastTargetId == null || System.currentTimeMillis() - AttackManager.lastHitTime > TARGET_MS) return null;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof class_1309 living && AttackManager.lastTargetId.equals(entity.method_5667())
                    && living.method_5805() && !living.method_31481()) {
                return living;
            }
        }
        return null;
    }
}
