// Replacement for Neroland Core's SavedDataCompat, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.data;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Builds a saved-data type across the game versions the core supports. */
public final class SavedDataCompat {
    private SavedDataCompat() {
    }

    public static <T extends SavedData> SavedDataType<T> type(Identifier id, Supplier<T> constructor, Codec<T> codec) {
        return new SavedDataType<>(id, constructor, codec);
    }
}
