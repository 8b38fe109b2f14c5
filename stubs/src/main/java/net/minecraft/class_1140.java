// Stand-in for Minecraft's SoundSystem (intermediary class_1140): starts OpenAL Soft (LWJGL) as the game does, on a
// loopback device, so no audio hardware is needed. Each sound plays on its own source; a quarter second of noise
// stands for its audio, and one second of the mix is rendered at once; the listener is at the player's eyes, facing
// where they look. What the listener heard is printed: its
// level (RMS), treble (the share of high frequencies, about 1.4 for plain noise) and echo (the level left after
// the sound ended, as a share of its level). Members the mod does not name carry yarn names.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Random;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.SOFTLoopback;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class class_1140 {
    private static final int RATE = 44100;
    private static final int SOUND_SAMPLES = RATE / 4;
    private long device;
    private long context;
    private int noise;

    public class_1140() { start(); }

    /** start */
    private void start() {
        device = SOFTLoopback.alcLoopbackOpenDeviceSOFT((ByteBuffer) null);
        if (device == 0) {
            System.out.println("[openal] no device");
            return;
        }
        try (MemoryStack stack = MemoryStack.stackPush()) {
            context = ALC10.alcCreateContext(device, stack.ints(SOFTLoopback.ALC_FORMAT_CHANNELS_SOFT, SOFTLoopback.ALC_STEREO_SOFT,
                    SOFTLoopback.ALC_FORMAT_TYPE_SOFT, SOFTLoopback.ALC_FLOAT_SOFT, ALC10.ALC_FREQUENCY, RATE, 0));
        }
        ALC10.alcMakeContextCurrent(context);
        AL.createCapabilities(ALC.createCapabilities(device));
        AL10.alDistanceModel(AL11.AL_LINEAR_DISTANCE_CLAMPED);
        noise = AL10.alGenBuffers();
        Random random = new Random(1);
        short[] pcm = new short[SOUND_SAMPLES];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) (random.nextInt(20001) - 10000);
        AL10.alBufferData(noise, AL10.AL_FORMAT_MONO16, pcm, RATE);
    }

    /** stop */
    private void stop() {
        if (context == 0) return;
        AL10.alDeleteBuffers(noise);
        ALC10.alcMakeContextCurrent(0);
        ALC10.alcDestroyContext(context);
        ALC10.alcCloseDevice(device);
        context = 0;
    }

    /** reloadSounds: the engine restarts on a new OpenAL context, as on a resource reload. */
    public void method_4837() {
        stop();
        start();
    }

    /** play */
    public void method_4854(class_1113 sound) {
        // A sound of zero volume is still played and measured in this stub; the game skips it.
        if (context == 0) return;
        class_4224 source = class_4224.create();
        if (source == null) return;
        source.setPitch(sound.method_4782());
        source.setVolume(sound.method_4781());
        source.setRelative(sound.method_4787());
        if (sound.method_4787()) {
            source.disableAttenuation();
            source.setPosition(0, 0, 0);
        } else if (sound.method_4777() == class_1113.class_1114.field_5478) {
            source.disableAttenuation();
            source.setPosition(sound.method_4784(), sound.method_4779(), sound.method_4778());
        } else {
            // The 16 is fixed here for every sound, so volume 2 gives a range of 32 and volume 0.5
            // gives 16; the game takes that base from the sound's own attenuation setting.
            source.setAttenuation(Math.max(sound.method_4781(), 1.0f) * 16.0f);
            source.setPosition(sound.method_4784(), sound.method_4779(), sound.method_4778());
        }
        source.setBuffer(noise);
        updateListenerPosition();
        source.method_19650();
        listen(sound);
        // The source is freed once the second is rendered, so later ticks of a tickable sound
        // never change what is heard, unlike the game, which updates a playing sound's source each
        // tick.
        source.close();
    }

    /** updateListenerPosition */
    private void updateListenerPosition() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        class_243 eyes = player.method_33571();
        class_243 look = player.method_5828(1.0f);
        double p = Math.toRadians(player.method_36455()), w = Math.toRadians(-player.method_36454());
        AL10.alListener3f(AL10.AL_POSITION, (float) eyes.field_1352, (float) eyes.field_1351, (float) eyes.field_1350);
        AL10.alListenerfv(AL10.AL_ORIENTATION, new float[]{(float) look.field_1352, (float) look.field_1351, (float) look.field_1350,
                (float) (Math.sin(w) * Math.sin(p)), (float) Math.cos(p), (float) (Math.cos(w) * Math.sin(p))});
    }

    /** Renders the sound to its end and one second in all, prints what was heard, then lets any echo die out. */
    private void listen(class_1113 sound) {
        FloatBuffer out = MemoryUtil.memAllocFloat(RATE * 2);
        try {
            SOFTLoopback.alcRenderSamplesSOFT(device, out, RATE);
            int end = (int) Math.min(RATE / 2, SOUND_SAMPLES / Math.max(0.5f, sound.method_4782()));
            double level = 0, treble = 0, echo = 0;
            float last = 0;
            for (int i = 0; i < RATE; i++) {
                float m = (out.get(2 * i) + out.get(2 * i + 1)) / 2;
                if (i < end) {
                    level += m * m;
                    treble += (m - last) * (m - last);
                } else if (i >= end + RATE / 10) {
                    echo += m * m;
                }
                last = m;
            }
            level = Math.sqrt(level / end);
            System.out.printf("[openal] %s level=%.4f treble=%.2f echo=%.3f%n", sound.method_4775(), level,
                    level > 0 ? Math.sqrt(treble / end) / level : 0, level > 0 ? Math.sqrt(echo / (RATE - end - RATE / 10)) / level : 0);
            for (int i = 0; i < 30; i++) {
                out.clear();
                SOFTLoopback.alcRenderSamplesSOFT(device, out, RATE);
                double rest = 0;
                for (int j = 0; j < RATE * 2; j++) rest += out.get(j) * out.get(j);
                if (rest < 1e-9) break;
            }
        } finally {
            MemoryUtil.memFree(out);
        }
    }
}
