// Replacement for Neroland Core's GasBuffer, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.gas;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.fluid.ContentBuffer;

/** One gas at a time up to a capacity; {@code onChanged} runs after every real change. */
public class GasBuffer extends ContentBuffer<Identifier> implements NeroGasStorage {
    public GasBuffer(long capacity, Runnable onChanged) {
        super(capacity, onChanged, NeroGases.EMPTY);
    }

    @Override
    public Identifier getGas() {
        return content();
    }

    @Override
    public long fill(Identifier in, long max, boolean simulate) {
        return fillContent(in, max, simulate);
    }

    /** The stored gas field, for saving. */
    public Identifier getRawGas() {
        return rawContent();
    }

    public void setRaw(Identifier rawGas, int rawAmount) {
        setRawContent(rawGas, rawAmount);
    }
}
