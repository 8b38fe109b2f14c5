/*
 * Rewires the title screen so that its first two built buttons open the arc menu, and routes
 * drawing and input through one ArcMenuManager per screen instance. The arc is initialised after
 * the screen's own init, rendered at the head of every frame, and while it reports itself active
 * the screen's own rendering is cancelled and its mouse handlers are bypassed. Keys and typed
 * characters reach the screen only when the arc does not consume them. Textures are freed at the
 * head of method_25432.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.gui.main_menu.arc.ArcMenuManager;
import com.ralbenia.client.gui.main_menu.arc.ArcMode;
import com.ralbenia.client.gui.modern.ModernClickGui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the title screen to the arc menu: Singleplayer opens the arc of worlds and Multiplayer
 * the arc of servers. While the arc is up it is drawn instead of the title screen's own content,
 * advanced by the real seconds between frames, and it takes the mouse and the keyboard. Its icon
 * textures are released when the screen goes.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_442.class)
public abstract class MixinTitleScreen extends class_437 {
    /**
     * Descriptor of the static button-builder call; the ordinals below count its calls in
     * method_25426, in order.
     */
    private static final String BUTTON_BUILDER = "Lnet/minecraft/class_4185;method_46430(Lnet/minecraft/class_2561;Lnet/minecraft/class_4185$class_4241;)Lnet/minecraft/class_4185$class_7840;";

    @Unique
    private final ArcMenuManager lexora$arc = new ArcMenuManager();
    @Unique
    private long lexora$lastFrameNanos;

    protected MixinTitleScreen(class_2561 title) {
        super(title);
    }

    /**
     * The first builder call; the original press action is discarded and replaced.
     */
    @ModifyArg(method = "method_25426", at = @At(value = "INVOKE", target = BUTTON_BUILDER, ordinal = 0), index = 1)
    private class_4185.class_4241 lexora$singleplayerOpensWorlds(class_4185.class_4241 press) {
        return button -> lexora$arc.openMode(ArcMode.WORLDS);
    }

    /**
     * The second builder call, likewise replaced.
     */
    @ModifyArg(method = "method_25426", at = @At(value = "INVOKE", target = BUTTON_BUILDER, ordinal = 1), index = 1)
    private class_4185.class_4241 lexora$multiplayerOpensServers(class_4185.class_4241 press) {
        return button -> lexora$arc.openMode(ArcMode.SERVERS);
    }

    /**
     * TAIL runs after the screen's own widgets are built, so the arc is set up last.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void lexora$initArc(CallbackInfo ci) {
        lexora$arc.init(field_22787, this);
    }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void lexora$renderArc(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        long now = System.nanoTime();
        // The first frame gives 0; after that, for example, 16,666,667 ns between frames gives
        // about 0.0167 s.
        float dt = lexora$lastFrameNanos == 0L ? 0f : (now - lexora$lastFrameNanos) / 1.0E9f;
        lexora$lastFrameNanos = now;
        // render is called every frame whether or not the arc is active; only an active arc
        // cancels the title screen's own drawing.
        lexora$arc.render(context, ModernClickGui.SFUI, field_22789, field_22790, mouseX, mouseY, dt);
        if (lexora$arc.isActive()) ci.cancel();
    }

    @Inject(method = "method_25432", at = @At("HEAD"))
    private void lexora$releaseArc(CallbackInfo ci) {
        lexora$arc.destroyTextures();
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // While active, the arc's answer is returned even when false, so the screen's widgets
        // never get the click.
        if (lexora$arc.isActive()) return lexora$arc.mouseClicked(click.comp_4798(), click.comp_4799(), click.method_74245(), field_22789, field_22790);
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (lexora$arc.isActive()) return lexora$arc.mouseReleased(click.comp_4798(), click.comp_4799(), click.method_74245());
        return super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (lexora$arc.isActive()) return lexora$arc.mouseDragged(click.comp_4798(), click.comp_4799(), click.method_74245(), deltaX, deltaY);
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (lexora$arc.isActive()) return lexora$arc.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Unlike the mouse handlers, a key the arc does not consume falls through to the normal
        // screen handling.
        if (lexora$arc.isActive() && lexora$arc.keyPressed(input.comp_4795(), input.comp_4796(), input.comp_4797())) return true;
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // The code point is narrowed to a char before the arc sees it.
        if (lexora$arc.isActive() && lexora$arc.charTyped((char) input.comp_4793(), input.comp_4794())) return true;
        return super.method_25400(input);
    }
}
