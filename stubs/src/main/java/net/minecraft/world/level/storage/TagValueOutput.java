// Stand-in for Minecraft's net.minecraft.world.level.storage.TagValueOutput (NeroPower build host; not the real class).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/** Writes values into a {@link CompoundTag}. */
public class TagValueOutput implements ValueOutput {
    private final CompoundTag output = new CompoundTag();

    private TagValueOutput() {
    }

    public static TagValueOutput createWithContext(ProblemReporter problemReporter, HolderLookup.Provider lookup) {
        // Reporter and lookup are dropped; Minecraft encodes with registry-aware ops and reports
        // encode failures to the reporter.
        return new TagValueOutput();
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        output.put(key, codec.encodeTag(value));
    }

    @Override
    public void putBoolean(String key, boolean value) {
        output.putBoolean(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        output.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        output.putLong(key, value);
    }

    @Override
    public void putString(String key, String value) {
        output.putString(key, value);
    }

    public CompoundTag buildResult() {
        return output;
    }
}
