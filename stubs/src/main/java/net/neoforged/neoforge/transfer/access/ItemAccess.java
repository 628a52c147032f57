// Stand-in for NeoForge's net.neoforged.neoforge.transfer.access.ItemAccess (NeroPower build host; not the real interface).
package net.neoforged.neoforge.transfer.access;

/** Where a queried item stack lives (the context of item capabilities); nothing here reads it. */
public interface ItemAccess {
}
