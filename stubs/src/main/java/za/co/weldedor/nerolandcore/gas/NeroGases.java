// Replacement for Neroland Core's NeroGases, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.gas;

import net.minecraft.resources.Identifier;

/** Gas ids known to the core. */
public final class NeroGases {
    /** No gas. */
    public static final Identifier EMPTY = Identifier.fromNamespaceAndPath("nerolandcore", "empty");

    private NeroGases() {
    }
}
