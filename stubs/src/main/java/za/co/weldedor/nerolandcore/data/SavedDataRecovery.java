// Replacement for Neroland Core's SavedDataRecovery, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Loads a level's saved data, or starts it fresh (and stores it) when there is none or it cannot be read. */
public final class SavedDataRecovery {
    private SavedDataRecovery() {
    }

    public static <T extends SavedData> T get(ServerLevel level, SavedDataType<T> type, Supplier<T> fresh,
            String recoveryName) {
        DimensionDataStorage storage = level.getDataStorage();
        T data;
        try {
            data = storage.get(type);
        } catch (RuntimeException unreadable) {
            data = null;
        }
        if (data == null) {
            data = fresh.get();
            storage.set(type, data);
        }
        return data;
    }
}
