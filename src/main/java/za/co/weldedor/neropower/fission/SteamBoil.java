package za.co.weldedor.neropower.fission;

/**
 * One cycle's boiling: how much heat was taken, how much water it used, and
 * how much steam it raised. The boil is bounded by the water on hand and the
 * room left for steam.
 */
public record SteamBoil(int heatTaken, long waterUsed, long steam) {

    public static final SteamBoil NONE = new SteamBoil(0, 0L, 0L);

    /**
     * @param heat        the heat on offer
     * @param boilLimit   water used per unit of heat
     * @param recovery    steam recovery in permille, passed to {@link FissionMath#steamFromHeat}
     * @param water       coolant on this port
     * @param steamRoom   free space in its steam tank — a full tank boils nothing,
     *                    and takes no heat
     */
    public static SteamBoil boil(int heat, int boilLimit, int recovery, long water, long steamRoom) {
        if (heat <= 0 || boilLimit <= 0 || water <= 0 || steamRoom <= 0) return NONE;
        int taken = (int) Math.min(heat, Math.min(water, steamRoom) / boilLimit);
        if (taken <= 0) return NONE;
        long boiled = (long) taken * boilLimit;
        long vapour = Math.min(FissionMath.steamFromHeat(taken, boilLimit, recovery), steamRoom);
        return new SteamBoil(taken, boiled, Math.min(vapour, boiled));
    }
}
