// Stand-in for NeoForge's net.neoforged.neoforge.transfer.transaction.Transaction (NeroPower build host; not the real class).
package net.neoforged.neoforge.transfer.transaction;

import org.jetbrains.annotations.Nullable;

/** A (possibly nested) transaction on this thread. */
public final class Transaction implements TransactionContext {
    private final int depth;

    private Transaction(@Nullable Transaction parent) {
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public int depth() {
        return depth;
    }
}
