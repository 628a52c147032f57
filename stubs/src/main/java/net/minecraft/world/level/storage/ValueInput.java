// Stand-in for Minecraft's net.minecraft.world.level.storage.ValueInput (NeroPower build host; not the real class).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    boolean getBooleanOr(String key, boolean defaultValue);

    int getIntOr(String key, int defaultValue);

    long getLongOr(String key, long defaultValue);

    String getStringOr(String key, String defaultValue);
}
