package za.co.weldedor.neropower.energy;

/** Pure integral helpers for portable-carrier energy bookkeeping. */
public final class PortableEnergyMath {
    private PortableEnergyMath() {}

    /** Insertion: capacity and per-operation IO both constrain acceptance. */
    public static long acceptable(long stored, long capacity, long io, long request) {
        if (request <= 0L || io <= 0L || capacity <= 0L) return 0L;
        long room = Math.max(0L, capacity - Math.max(0L, stored));
        return Math.min(request, Math.min(room, io));
    }

    /** Extraction: stored energy and per-operation IO both constrain extraction. */
    public static long givable(long stored, long io, long request) {
        if (request <= 0L || io <= 0L) return 0L;
        return Math.min(request, Math.min(Math.max(0L, stored), io));
    }

    /**
     * Native energy an FE offer is worth, rounded down; a small epsilon keeps exact results from
     * dropping by one through floating-point noise.
     */
    public static long feOfferToNe(long maxFe, double ratio) {
        if (maxFe <= 0L || !(ratio > 0.0D)) return 0L;
        double ne = Math.floor((maxFe / ratio) + 1.0E-9D);
        return ne >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) ne;
    }

    /** FE cost of an accepted native amount, clamped to the caller's offered FE. */
    public static long acceptedFe(long ne, double ratio, long maxFe) {
        if (ne <= 0L || !(ratio > 0.0D) || maxFe <= 0L) return 0L;
        double fe = Math.ceil((ne * ratio) - 1.0E-9D);
        return Math.min(maxFe, fe >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) fe);
    }

    public static long neToFeFloor(long ne, double ratio) {
        if (ne <= 0L || !(ratio > 0.0D)) return 0L;
        double fe = Math.floor((ne * ratio) + 1.0E-9D);
        return fe >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) fe;
    }

    public static long feToNeCeil(long fe, double ratio) {
        if (fe <= 0L || !(ratio > 0.0D)) return 0L;
        double ne = Math.ceil((fe / ratio) - 1.0E-9D);
        return Math.max(1L, ne >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) ne);
    }

    /** Result packed as { insertedNe, consumedFe }; see {@link #acceptable} and {@link #acceptedFe}. */
    public static long[] chargeFromFe(long stored, long capacity, long io, long maxFe, double ratio) {
        long ne = acceptable(stored, capacity, io, feOfferToNe(maxFe, ratio));
        return new long[] {ne, acceptedFe(ne, ratio, maxFe)};
    }
}
