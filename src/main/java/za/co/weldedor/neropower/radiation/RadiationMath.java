package za.co.weldedor.neropower.radiation;

/**
 * Every radiation rule as a side-effect-free function of its inputs, with no
 * {@link net.minecraft} reference, so the rules can be unit tested directly.
 */
public final class RadiationMath {

    public static final int WEAKNESS_AT = 200;
    public static final int HUNGER_AT = 500;
    public static final int DAMAGE_AT = 800;
    public static final int PIECE_PERMILLE = 250;
    public static final int EFFECT_TICKS = 60;
    public static final float DAMAGE = 1.0F;

    public static final int DOSIMETER_CAP = 1_000_000;
    public static final int DOSIMETER_INTERVAL = 40;
    public static final int GEIGER_INTERVAL = 20;
    public static final int DROPPED_INTERVAL = 100;
    public static final int GEIGER_SOURCE_RANGE = 16;
    public static final int GEIGER_SOURCE_CAP = 99;

    public static final int DROPPED_CHUNK_CAP = 40;

    private RadiationMath() {
    }

    /** A dropped-source sum is capped before it reaches the chunk level. */
    public static int droppedCap(int sum) {
        return Math.max(0, Math.min(DROPPED_CHUNK_CAP, sum));
    }

    /** Packs chunk X into the low 32 bits and chunk Z into the high 32 bits. */
    public static long chunkKey(int chunkX, int chunkZ) {
        return (chunkX & 0xFFFF_FFFFL) | ((chunkZ & 0xFFFF_FFFFL) << 32);
    }

    public static long chunkKeyOfBlock(int blockX, int blockZ) {
        return chunkKey(blockX >> 4, blockZ >> 4);
    }

    public static int chunkX(long key) {
        return (int) key;
    }

    public static int chunkZ(long key) {
        return (int) (key >>> 32);
    }

    /** Chunk level reduced by shielding; armour only ever reduces exposure, never adds. */
    public static int effectiveLevel(int level, int pieces) {
        int worn = Math.max(0, Math.min(4, pieces));
        return (int) ((long) Math.max(0, level) * (1000 - worn * PIECE_PERMILLE) / 1000);
    }

    /** Effect tier: 0 none, 1 weakness, 2 + hunger, 3 + the radiation damage. */
    public static int effectTier(boolean enabled, int chunkLevel, int shieldingPieces) {
        if (!enabled) {
            return 0;
        }
        int felt = effectiveLevel(chunkLevel, shieldingPieces);
        if (felt >= DAMAGE_AT) {
            return 3;
        }
        if (felt >= HUNGER_AT) {
            return 2;
        }
        return felt >= WEAKNESS_AT ? 1 : 0;
    }

    /** What an emitter contributes per emission pass: only its unshielded faces count. */
    public static int emission(boolean active, int unshieldedFaces, int caskPerFace) {
        return active ? Math.max(0, Math.min(6, unshieldedFaces)) * Math.max(0, caskPerFace) : 0;
    }

    /** A failure spreads third-strength into the surrounding chunks. */
    public static int neighbourBurst(int burst) {
        return Math.max(0, burst) / 3;
    }

    /** Dosimeter deposit: a tenth of the local level, capped. */
    public static int dosimeterAdd(int reading, int level) {
        long next = (long) Math.max(0, reading) + Math.max(0, level) / 10;
        return (int) Math.min(DOSIMETER_CAP, next);
    }

    /** Exposure step shown by the badge, 0 to 4. */
    public static int dosimeterStep(int reading) {
        if (reading < 1_000) {
            return 0;     // nothing yet
        }
        return reading < 10_000 ? 1 : reading < 100_000 ? 2 : reading < 500_000 ? 3 : 4;
    }

    /** Level band, 0 to 4. */
    public static int band(int level) {
        if (level < 10) {
            return 0;
        }
        if (level < WEAKNESS_AT) {
            return 1;
        }
        return level < HUNGER_AT ? 2 : level < DAMAGE_AT ? 3 : 4;
    }

    /** Frame column the Geiger model reads: 0 quiet, 1 active, 2 hazard. */
    public static int geigerFrame(int level) {
        int band = band(level);
        return band <= 1 ? 0 : band == 2 ? 1 : 2;
    }

    /** Click rate from 0.2 Hz to 20 Hz, log-scaled over levels 0 to 1000. */
    public static double clickRate(int level) {
        int clamped = Math.max(0, Math.min(1000, level));
        return 0.2 * Math.pow(100.0, clamped / 1000.0);
    }
}
