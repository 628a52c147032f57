package za.co.weldedor.neropower.turbine;

import za.co.weldedor.nerolandcore.sideconfig.SideMode;

/**
 * The pure rules behind the steam-loop ports' pipe-less exchange: when a slot gets its turn,
 * how much it may move, and whether it pushes or pulls. Free of Minecraft types.
 */
public final class PortTransfer {
    private PortTransfer() {}

    /** Default transfer period in ticks (half a second). */
    public static final int DEFAULT_INTERVAL = 10;

    public static final int MIN_INTERVAL = 1;
    public static final int MAX_INTERVAL = 200;

    /** Config-clamped transfer interval. */
    public static int clampInterval(int raw) {
        return Math.max(MIN_INTERVAL, Math.min(MAX_INTERVAL, raw));
    }

    /**
     * A slot's phase within the interval, from a seed: multiplying by 31 spreads neighbouring
     * seeds across different residues (seeds 0,1,2,3 become phases 0,31,62,93 at interval 100).
     */
    public static int phase(int seed, int interval) {
        return Math.floorMod(seed * 31, clampInterval(interval));
    }

    /** Whether a slot with this phase gets its turn at {@code gameTime}. */
    public static boolean due(long gameTime, int phase, int interval) {
        return Math.floorMod(gameTime + phase, (long) clampInterval(interval)) == 0;
    }

    /** Nominal per-face transfer rate in mB per tick. */
    public static final long FACE_MB_PER_TICK = 2_000L;

    /** mB one port moves on a due turn: the per-tick rate times the interval, so the rate is the same at any interval. */
    public static long budget(int interval) {
        return (long) clampInterval(interval) * FACE_MB_PER_TICK;
    }

    /**
     * Whether a slot pushes its fluid at a neighbour: always in PUSH mode; in an auto-ejecting
     * mode only with auto-eject on, and then a guarded face holds back when the neighbour takes water.
     */
    public static boolean pushes(
            SideMode mode, boolean autoEject, boolean guarded, boolean neighbourTakesWater) {
        if (mode == null) return false;
        if (mode == SideMode.PUSH) return true;
        if (autoEject && mode.autoEjects()) {
            return !guarded || !neighbourTakesWater;
        }
        return false;
    }

    /** Whether a pulling slot draws anything: automation must be on and the mode must auto-input. */
    public static boolean pulls(SideMode mode, boolean autoInput) {
        return mode != null && autoInput && mode.autoInputs();
    }
}
