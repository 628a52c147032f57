// Stand-in for NeoForge's net.neoforged.neoforge.transfer.transaction.TransactionContext (NeroPower build host; not the real interface).
package net.neoforged.neoforge.transfer.transaction;

/** An open transaction as seen by the handlers that take part in it. */
public interface TransactionContext {
}
