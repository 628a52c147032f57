package za.co.weldedor.neropower.platform;

import java.util.List;

/**
 * Platform-specific helper surface. Use this for anything that differs between
 * loaders; shared logic stays in common code.
 */
public interface IPlatformHelper {

    /**
     * The human-readable name of the plugin loading library.
     * <p>
     * For example, "NeoForge" or "Fabric".
     *
     * @return The name of the plugin loading library
     */
    String getPlatformName();

    /**
     * Checks if we are in a development environment. Either this, or it's production!
     *
     * @return If we are in a development environment, true. Otherwise, false.
     */
    boolean isDevelopmentEnvironment();

    /**
     * Checks if the side is Client or not.
     *
     * @return If the side is the Logical client side, it will return true.
     */
    boolean isClient();

    /**
     * Gets the version of this mod.
     *
     * @return The version of this mod.
     */
    String getModVersion();

    /**
     * Returns the ids of all loaded mods.
     *
     * @return list of all loaded mod ids
     */
    List<String> getLoadedModIds();
}
