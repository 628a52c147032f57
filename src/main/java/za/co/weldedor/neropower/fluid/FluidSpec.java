/*
 * Describes each mod fluid as an enum constant holding its id, whether it is a gas, its
 * temperature, density, viscosity and ARGB tint. The texture paths and translation key are all
 * built from the id alone, so each constant needs only that one string to find its assets.
 */
package za.co.weldedor.neropower.fluid;

/** Identity, rendering and presentation for a registered fluid. */
public enum FluidSpec {
    STEAM("steam", true, 500, -100, 200, 0xFFE8ECEF),
    EXHAUST_STEAM("exhaust_steam", true, 375, -50, 300, 0xFFB9C2C8),
    /**
     * Of the three constants, only the two gaseous ones carry a negative density.
     */
    HEAVY_WATER("heavy_water", false, 300, 1100, 1200, 0xFF2E6BAA);

    /**
     * This id names the texture files and the language key, and NeroPowerFluids also uses it as
     * the registry name, so renaming it changes all three.
     */
    private final String id;
    private final boolean gaseous;
    private final int temperature;
    private final int density;
    private final int viscosity;
    private final int tint; // ARGB

    FluidSpec(final String id, final boolean gaseous, final int temperature, final int density,
            final int viscosity, final int tint) {
        this.id = id;
        this.gaseous = gaseous;
        this.temperature = temperature;
        this.density = density;
        this.viscosity = viscosity;
        this.tint = tint;
    }

    public String id() { return id; }

    public boolean gaseous() { return gaseous; }

    public int temperature() { return temperature; }

    public int density() { return density; }

    public int viscosity() { return viscosity; }

    /** Tint colour (ARGB). */
    public int tint() { return tint; }

    /**
     * For STEAM this gives "block/fluid/steam_still", and flowTexture gives
     * "block/fluid/steam_flow".
     */
    public String stillTexture() { return "block/fluid/" + id + "_still"; }

    public String flowTexture() { return "block/fluid/" + id + "_flow"; }

    /**
     * For HEAVY_WATER this gives "fluid.neropower.heavy_water".
     */
    public String translationKey() { return "fluid.neropower." + id; }
}
