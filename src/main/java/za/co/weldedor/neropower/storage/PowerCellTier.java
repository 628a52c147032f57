package za.co.weldedor.neropower.storage;

/**
 * The three power-cell tiers. One item class serves all of them: they differ only in
 * their capacity and IO, which live in config ({@link StorageConfig#powerCellCapacityBasic}
 * and friends).
 */
public enum PowerCellTier {

    BASIC("basic"),
    ADVANCED("advanced"),
    ELITE("elite");

    private final String key;

    PowerCellTier(String key) {
        this.key = key;
    }

    /** The tier's id (kept independent of {@link #name()}). */
    public String key() {
        return key;
    }

    /** Buffer capacity in FE, read from the live config on every call. */
    public long capacity() {
        return switch (this) {
            case BASIC -> StorageConfig.powerCellCapacityBasic();
            case ADVANCED -> StorageConfig.powerCellCapacityAdvanced();
            case ELITE -> StorageConfig.powerCellCapacityElite();
        };
    }

    /** Transfer rate limit, in FE/tick, read from the live config on every call. */
    public long io() {
        return switch (this) {
            case BASIC -> StorageConfig.powerCellIoBasic();
            case ADVANCED -> StorageConfig.powerCellIoAdvanced();
            case ELITE -> StorageConfig.powerCellIoElite();
        };
    }
}
