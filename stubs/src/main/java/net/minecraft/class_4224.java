// Stand-in for Minecraft's Source (intermediary class_4224): one OpenAL source. Members the mod does not name carry
// yarn names.
package net.minecraft;

import org.lwjgl.openal.AL10;

public class class_4224 {
    /** pointer */
    private final int field_18893;

    private class_4224(int pointer) { this.field_18893 = pointer; }

    /** create: null when OpenAL has no source left. */
    static class_4224 create() {
        int pointer = AL10.alGenSources();
        return AL10.alGetError() == AL10.AL_NO_ERROR ? new class_4224(pointer) : null;
    }

    void setPosition(double x, double y, double z) { AL10.alSource3f(field_18893, AL10.AL_POSITION, (float) x, (float) y, (float) z); }

    void setPitch(float pitch) { AL10.alSourcef(field_18893, AL10.AL_PITCH, pitch); }

    void setVolume(float volume) { AL10.alSourcef(field_18893, AL10.AL_GAIN, volume); }

    void setRelative(boolean relative) { AL10.alSourcei(field_18893, AL10.AL_SOURCE_RELATIVE, relative ? AL10.AL_TRUE : AL10.AL_FALSE); }

    /** setAttenuation: linear fall-off to silence at this distance. */
    void setAttenuation(float distance) {
        AL10.alSourcef(field_18893, AL10.AL_ROLLOFF_FACTOR, 1.0f);
        AL10.alSourcef(field_18893, AL10.AL_MAX_DISTANCE, distance);
        AL10.alSourcef(field_18893, AL10.AL_REFERENCE_DISTANCE, 0.0f);
    }

    /** disableAttenuation */
    void disableAttenuation() { AL10.alSourcef(field_18893, AL10.AL_ROLLOFF_FACTOR, 0.0f); }

    /** setBuffer */
    void setBuffer(int buffer) { AL10.alSourcei(field_18893, AL10.AL_BUFFER, buffer); }

    /** play */
    public void method_19650() { AL10.alSourcePlay(field_18893); }

    /** close */
    void close() {
        AL10.alSourceStop(field_18893);
        AL10.alDeleteSources(field_18893);
        // Any OpenAL error is cleared without being logged; the game's source logs it.
        AL10.alGetError();
    }
}
