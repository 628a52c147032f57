// Replacement for Neroland Core's MapScope, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

/** Who a map layer's content is for. */
public enum MapScope {
    /** Each viewer sees only what they own. */
    OWNER,
    /** Hazards shown to viewers near them. */
    PROXIMITY
}
