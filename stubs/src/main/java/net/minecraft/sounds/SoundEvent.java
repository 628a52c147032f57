// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (NeroPower build host; not the real class).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, by id. */
public final class SoundEvent {
    private final Identifier location;

    private SoundEvent(Identifier location) {
        this.location = location;
    }

    /**
     * Equality is by identity here; Minecraft's SoundEvent is a record compared by its fields.
     */
    public static SoundEvent createVariableRangeEvent(Identifier location) { return new SoundEvent(location); }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
