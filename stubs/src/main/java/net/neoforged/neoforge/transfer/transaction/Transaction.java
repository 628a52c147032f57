// Stand-in for NeoForge's net.neoforged.neoforge.transfer.transaction.Transaction (NeroPower build host; not the real class).
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A (possibly nested) transaction on this thread. Closing without {@link #commit()} rolls back every journal
 * changed inside it; committing a nested one hands its changes to the parent.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();

    @Nullable
    final Transaction parent;
    private final int depth;
    final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openRoot() {
        return open(null);
    }

    /** Opens a root (parent null) or a transaction nested in the innermost open one. */
    public static Transaction open(@Nullable TransactionContext parent) {
        Transaction current = CURRENT.get();
        if (current != parent) {
            throw new IllegalStateException(parent == null
                    ? "A transaction is already open on this thread"
                    : "The parent is not the innermost open transaction");
        }
        Transaction tx = new Transaction((Transaction) parent);
        CURRENT.set(tx);
        return tx;
    }

    @Override
    public int depth() {
        return depth;
    }

    public void commit() {
        finish(true);
    }

    /** Aborts (rolls back) unless already committed. */
    @Override
    public void close() {
        if (!closed) {
            finish(false);
        }
    }

    private void finish(boolean commit) {
        if (closed) {
            throw new IllegalStateException("Transaction already closed");
        }
        if (CURRENT.get() != this) {
            throw new IllegalStateException("A nested transaction is still open");
        }
        closed = true;
        CURRENT.set(parent);
        for (int i = journals.size() - 1; i >= 0; i--) {
            journals.get(i).onClose(this, commit);
        }
    }
}
