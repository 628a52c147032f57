// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedDataType (NeroPower build host; not the real class).
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec) {
}
