// Stand-in for NeoForge's net.neoforged.neoforge.transfer.energy.EnergyHandler (NeroPower build host; not the real interface).
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Stores energy; insert and extract return the amount moved and are rolled back with their transaction. */
public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();

    int insert(int amount, TransactionContext transaction);

    int extract(int amount, TransactionContext transaction);
}
