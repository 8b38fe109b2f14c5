/*
 * Applies OpenAL EFX processing to single sound sources: processAcoustics is called with a source
 * id and its sound, builds two low-pass filters and two reverb effect slots on first use for the
 * current OpenAL context, then picks a direct filter and an auxiliary reverb send from the
 * surroundings of the player and the sound. Settings are read from ClientData first and LexoraGui
 * second on every call, so reverb parameters follow setting changes without a restart. The EFX
 * handles live in fields of the shared instance and are rebuilt when the current context changes
 * or after invalidate, while reset clears one source's filter and send.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.EXTEfx;

@Environment(EnvType.CLIENT)
public class PhysicSound {

    /**
     * Single shared instance, so the EFX handles and the cached context belong to one object for
     * the whole client.
     */
    private static final PhysicSound INSTANCE = new PhysicSound();
    public static PhysicSound getInstance() { return INSTANCE; }

    private boolean initialized = false;
    private boolean efxSupported = false;
    /**
     * Context handle the EFX objects were made for; a different current context forces a rebuild
     * in initEfx.
     */
    private long lastContext = 0;

    private int slotTunnel = 0, slotCave = 0;
    private int effectTunnel = 0, effectCave = 0;
    private int filterOcclusion = 0, filterUnderwater = 0;

    /**
     * Starts at -1 so no clamped setting can match it, which makes the first comparison apply
     * parameters.
     */
    private float lastAppliedDecay = -1.0f;
    private float lastAppliedVolume = -1.0f;

    public boolean isEnabled() {
        // Lookup falls back from ClientData to LexoraGui to the literal default; the inner
        // getOrDefault runs on every call, even when the outer map has the key.
        return ClientData.moduleStates.getOrDefault("Physic Sound", LexoraGui.moduleStates.getOrDefault("Physic Sound", false));
    }

    public boolean isUnderwaterEnabled() {
        return ClientData.moduleStates.getOrDefault("Physic Sound Underwater", LexoraGui.moduleStates.getOrDefault("Physic Sound Underwater", true));
    }

    public boolean isCaveEchoEnabled() {
        return ClientData.moduleStates.getOrDefault("Physic Sound Cave Echo", LexoraGui.moduleStates.getOrDefault("Physic Sound Cave Echo", true));
    }

    public boolean isOcclusionEnabled() {
        return ClientData.moduleStates.getOrDefault("Physic Sound Occlusion", LexoraGui.moduleStates.getOrDefault("Physic Sound Occlusion", true));
    }

    public float getEchoDecay() {
        return ClientData.numSettings.getOrDefault("Echo Decay", LexoraGui.numSettings.getOrDefault("Echo Decay", 1.0f));
    }


    public float getEchoVolume() {
        return ClientData.numSettings.getOrDefault("Echo Volume", LexoraGui.numSettings.getOrDefault("Echo Volume", 1.0f));
    }

    /**
     * Sets every handle back to 0 and clears the flags, so the next initEfx call goes through the
     * full setup again.
     */
    public void invalidate() {
        initialized = false;
        efxSupported = false;
        lastContext = 0;
        slotTunnel = 0; slotCave = 0;
        effectTunnel = 0; effectCave = 0;
        filterOcclusion = 0; filterUnderwater = 0;
        lastAppliedDecay = -1.0f;
        lastAppliedVolume = -1.0f;
    }

    private void initEfx() {

        long context = ALC10.alcGetCurrentContext();

        // With no current context there is nothing to attach effects to; initialized stays false
        // so a later call retries.
        if (context == 0) {
            initialized = false;
            return;
        }

        if (context != lastContext) {
            initialized = false;
            lastContext = context;
        }

        // Clamps the settings before use: an echo decay of 7 becomes 5 and an echo volume of -1
        // becomes 0.
        float decay = Math.max(0.1f, Math.min(5.0f, getEchoDecay()));
        float volume = Math.max(0.0f, Math.min(3.0f, getEchoVolume()));

        if (initialized) {
            // Reapplies reverb only when a setting moved by more than 0.01 since the last
            // successful apply, so repeated calls with the same settings do not touch OpenAL.
            if (efxSupported && (Math.abs(decay - lastAppliedDecay) > 0.01f || Math.abs(volume - lastAppliedVolume) > 0.01f)) {
                updateReverbParams(decay, volume);
            }
            return;
        }

        // Set before the probe, so a missing extension or a thrown error is not probed again until
        // the context changes or invalidate runs.
        initialized = true;

        try {
            long device = ALC10.alcGetContextsDevice(context);

            if (!ALC10.alcIsExtensionPresent(device, "ALC_EXT_EFX")) {
                efxSupported = false;
                return;
            }

            while (AL10.alGetError() != AL10.AL_NO_ERROR); // Clear previous errors before probing EFX

            filterOcclusion = EXTEfx.alGenFilters();
            EXTEfx.alFilteri(filterOcclusion, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
            EXTEfx.alFilterf(filterOcclusion, EXTEfx.AL_LOWPASS_GAIN, 0.7f);
            EXTEfx.alFilterf(filterOcclusion, EXTEfx.AL_LOWPASS_GAINHF, 0.22f);

            filterUnderwater = EXTEfx.alGenFilters();
            EXTEfx.alFilteri(filterUnderwater, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
            EXTEfx.alFilterf(filterUnderwater, EXTEfx.AL_LOWPASS_GAIN, 0.75f);
            EXTEfx.alFilterf(filterUnderwater, EXTEfx.AL_LOWPASS_GAINHF, 0.05f);

            effectTunnel = EXTEfx.alGenEffects();
            effectCave = EXTEfx.alGenEffects();
            slotTunnel = EXTEfx.alGenAuxiliaryEffectSlots();
            slotCave = EXTEfx.alGenAuxiliaryEffectSlots();

            updateReverbParams(decay, volume);

            // Support is judged by the error state after all the generate and set calls, since the
            // error queue was drained just before them.
            efxSupported = AL10.alGetError() == AL10.AL_NO_ERROR;

        } catch (Throwable t) {
            efxSupported = false;
        }
    }

    private void updateReverbParams(float decay, float volume) {
        // Skips the update until all four effect and slot ids are set, since the fields hold 0
        // before generation and after invalidate.
        if (effectTunnel <= 0 || effectCave <= 0 || slotTunnel <= 0 || slotCave <= 0) return;
        try {
            EXTEfx.alEffecti(effectTunnel, EXTEfx.AL_EFFECT_TYPE, EXTEfx.AL_EFFECT_REVERB);
            EXTEfx.alEffectf(effectTunnel, EXTEfx.AL_REVERB_DENSITY, 0.9f);
            EXTEfx.alEffectf(effectTunnel, EXTEfx.AL_REVERB_DIFFUSION, 0.85f);
            // Gains scale with volume but stay capped: at volume 3 this gives min(1.0, 1.14) =
            // 1.0, while late reverb gain below gives 0.8 * 3 = 2.4.
            EXTEfx.alEffectf(effectTunnel, EXTEfx.AL_REVERB_GAIN, Math.min(1.0f, 0.38f * volume));
            EXTEfx.alEffectf(effectTunnel, EXTEfx.AL_REVERB_GAINHF, 0.88f);
            // Decay time scales with the clamped decay, so decay 5 gives 1.25 * 5 = 6.25 here and
            // 2.6 * 5 = 13 for the cave effect, both under the 20 cap.
            EXTEfx.alEffectf(effectTunnel, EXTEfx.AL_REVERB_DECAY_TIME, Math.min(20.0f, 1.25f * decay));
            EXTEfx.alEffectf(effectTunnel, EXTEfx.AL_REVERB_DECAY_HFRATIO, 0.75f);
            EXTEfx.alEffectf(effectTunnel, EXTEfx.AL_REVERB_REFLECTIONS_GAIN, Math.min(3.16f, 0.65f * volume));
            EXTEfx.alEffectf(effectTunnel, EXTEfx.AL_REVERB_LATE_REVERB_GAIN, Math.min(10.0f, 0.8f * volume));
            EXTEfx.alAuxiliaryEffectSloti(slotTunnel, EXTEfx.AL_EFFECTSLOT_EFFECT, effectTunnel);

            // Cave: denser, longer and louder reverb than the tunnel.
            EXTEfx.alEffecti(effectCave, EXTEfx.AL_EFFECT_TYPE, EXTEfx.AL_EFFECT_REVERB);
            EXTEfx.alEffectf(effectCave, EXTEfx.AL_REVERB_DENSITY, 1.0f);
            EXTEfx.alEffectf(effectCave, EXTEfx.AL_REVERB_DIFFUSION, 0.95f);
            EXTEfx.alEffectf(effectCave, EXTEfx.AL_REVERB_GAIN, Math.min(1.0f, 0.48f * volume));
            EXTEfx.alEffectf(effectCave, EXTEfx.AL_REVERB_GAINHF, 0.82f);
            EXTEfx.alEffectf(effectCave, EXTEfx.AL_REVERB_DECAY_TIME, Math.min(20.0f, 2.6f * decay));
            EXTEfx.alEffectf(effectCave, EXTEfx.AL_REVERB_DECAY_HFRATIO, 0.65f);
            EXTEfx.alEffectf(effectCave, EXTEfx.AL_REVERB_REFLECTIONS_GAIN, Math.min(3.16f, 0.55f * volume));
            EXTEfx.alEffectf(effectCave, EXTEfx.AL_REVERB_LATE_REVERB_GAIN, Math.min(10.0f, 1.1f * volume));
            EXTEfx.alAuxiliaryEffectSloti(slotCave, EXTEfx.AL_EFFECTSLOT_EFFECT, effectCave);

            // Recorded only after every call above finished without throwing, so a failed apply is
            // retried on the next initEfx call.
            lastAppliedDecay = decay;
            lastAppliedVolume = volume;

        } catch (Throwable ignored) {}
    }

    /**
     * Order matters here: initEfx must run before the efxSupported check, because that call is
     * what sets the flag for the current context.
     */
    public void processAcoustics(int sourceId, class_1113 sound) {
        if (sourceId <= 0) return;
        initEfx();
        if (!efxSupported) return;

        class_310 mc = class_310.method_1551();
        // When either client field is null or the sound is ignored, the source is cleared instead
        // of keeping a filter or send from earlier processing.
        if (mc.field_1724 == null || mc.field_1687 == null || isIgnored(sound)) {
            reset(sourceId);
            return;
        }

        class_243 soundPos = new class_243(sound.method_4784(), sound.method_4779(), sound.method_4778());
        class_2338 soundBlock = class_2338.method_49638(soundPos);
        class_243 playerEyes = mc.field_1724.method_33571();

        // Counts as in water when the player-side test is true or when the method_15769 check on
        // the sound block's fluid state is false.
        boolean inWater = mc.field_1724.method_5869() || !mc.field_1687.method_8316(soundBlock).method_15769();

        // Only one direct filter can be set, so water has priority over occlusion, and with
        // neither the source goes back to AL_FILTER_NULL.
        if (inWater && isUnderwaterEnabled()) {
            AL10.alSourcei(sourceId, EXTEfx.AL_DIRECT_FILTER, filterUnderwater);
        } else if (isOcclusionEnabled() && isBehindSolidWall(mc, playerEyes, soundPos, soundBlock)) {
            AL10.alSourcei(sourceId, EXTEfx.AL_DIRECT_FILTER, filterOcclusion);
        } else {
            AL10.alSourcei(sourceId, EXTEfx.AL_DIRECT_FILTER, EXTEfx.AL_FILTER_NULL);
        }

        if (!inWater && isCaveEchoEnabled()) {
            // When the sound's own block passes method_26212, the test also used for walls and
            // ceiling below, the cave check starts from the player's block position instead.
            class_2338 acousticOrigin = mc.field_1687.method_8320(soundBlock).method_26212(mc.field_1687, soundBlock) ? mc.field_1724.method_24515() : soundBlock;

            // 1 sends to the tunnel slot, 2 to the cave slot, and any other value sends to slot 0,
            // which detaches the reverb.
            int caveType = getCaveType(mc, acousticOrigin);
            if (caveType == 1) {
                AL11.alSource3i(sourceId, EXTEfx.AL_AUXILIARY_SEND_FILTER, slotTunnel, 0, 0);
            } else if (caveType == 2) {
                AL11.alSource3i(sourceId, EXTEfx.AL_AUXILIARY_SEND_FILTER, slotCave, 0, 0);
            } else {
                AL11.alSource3i(sourceId, EXTEfx.AL_AUXILIARY_SEND_FILTER, 0, 0, 0);
            }
        } else {
            AL11.alSource3i(sourceId, EXTEfx.AL_AUXILIARY_SEND_FILTER, 0, 0, 0);
        }
    }

    private boolean isBehindSolidWall(class_310 mc, class_243 eyes, class_243 soundPos, class_2338 targetBlock) {
        // Compares squared distances to skip a square root: sounds closer than 1.5 blocks, squared
        // 2.25, never count as occluded.
        if (eyes.method_1025(soundPos) < 1.5 * 1.5) return false; // 1.5 block grace distance

        class_3959 ctx = new class_3959(eyes, soundPos, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, mc.field_1724);
        class_3965 hit = mc.field_1687.method_17742(ctx);

        if (hit.method_17783() == class_239.class_240.field_1332) {
            // A ray that stops at the sound's own block is not a wall; any other block hit between
            // eyes and sound counts as occlusion.
            return !hit.method_17777().equals(targetBlock);
        }
        return false;
    }

    private int getCaveType(class_310 mc, class_2338 center) {
        // Returns 0 when method_8311 holds at the origin or at the player's position, or when the
        // field_9284 light level at the origin is above 7.
        if (mc.field_1687.method_8311(center) || mc.field_1687.method_8311(mc.field_1724.method_24515())) return 0;
        if (mc.field_1687.method_8314(class_1944.field_9284, center) > 7) return 0;

        class_2338.class_2339 mPos = center.method_25503();
        int ceilingHeight = 0;
        boolean solidCeiling = false;

        // Looks up to 24 blocks above the origin; the first non-air block that passes method_26212
        // sets ceilingHeight, while a block tagged field_15503 ends the check with 0.
        for (int y = 1; y <= 24; y++) {
            mPos.method_33098(center.method_10264() + y);
            class_2680 state = mc.field_1687.method_8320(mPos);
            if (!state.method_26215()) {
                if (state.method_26164(class_3481.field_15503)) return 0;
                if (state.method_26212(mc.field_1687, mPos)) {
                    ceilingHeight = y;
                    solidCeiling = true;
                    break;
                }
            }
        }

        if (!solidCeiling || ceilingHeight < 1) return 0;

        int totalDist = 0;
        int walls = 0;

        // Walks up to 16 blocks along each direction in field_11062, adding the step count of the
        // first block that passes method_26212.
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            mPos.method_10101(center);
            for (int step = 1; step <= 16; step++) {
                mPos.method_10098(dir);
                if (mc.field_1687.method_8320(mPos).method_26212(mc.field_1687, mPos)) {
                    totalDist += step;
                    walls++;
                    break;
                }
            }
        }

        if (walls < 2) return 0; // Too few surrounding walls found

        // Integer division: walls at 3, 5 and 4 steps give 12 / 3 = 4, and with a ceiling of 6 the
        // result is 2; walls at 3 and 4 give 7 / 2 = 3, which gives 1.
        int avgDist = totalDist / walls;

        if (ceilingHeight >= 5 && avgDist >= 4) return 2; // CAVE (deep and wide)
        return 1; // TUNNEL
    }

    public void reset(int sourceId) {
        // Does nothing unless EFX is known to work, so sources are never touched on a context
        // without the extension.
        if (sourceId <= 0 || !efxSupported) return;
        try {
            AL10.alSourcei(sourceId, EXTEfx.AL_DIRECT_FILTER, EXTEfx.AL_FILTER_NULL);
            AL11.alSource3i(sourceId, EXTEfx.AL_AUXILIARY_SEND_FILTER, 0, 0, 0);
        } catch (Throwable ignored) {}
    }

    private boolean isIgnored(class_1113 sound) {
        // A null sound, or one whose method_4787 returns true, is skipped, as are sounds in the
        // two categories checked below.
        if (sound == null || sound.method_4787()) return true;
        class_3419 src = sound.method_4774();
        return src == class_3419.field_15253 || src == class_3419.field_15247;
    }
}
