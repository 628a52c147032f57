package za.co.weldedor.neropower.storage;

/**
 * The three battery-cell tiers; their capacity and IO live in config, like {@link PowerCellTier}.
 */
public enum BatteryTier {

    BASIC("basic"),
    ADVANCED("advanced"),
    ELITE("elite");

    private final String key;

    BatteryTier(String key) {
        this.key = key;
    }

    /** The tier's id suffix ({@code battery_cell_<key>}). */
    public String key() {
        return key;
    }

    /** Buffer capacity in NE, read from the live config. */
    public int capacity() {
        return switch (this) {
            case BASIC -> StorageConfig.batteryCellCapacityBasic();
            case ADVANCED -> StorageConfig.batteryCellCapacityAdvanced();
            case ELITE -> StorageConfig.batteryCellCapacityElite();
        };
    }

    /** Transfer limit in NE/t, read from the live config. */
    public int io() {
        return switch (this) {
            case BASIC -> StorageConfig.batteryCellIoBasic();
            case ADVANCED -> StorageConfig.batteryCellIoAdvanced();
            case ELITE -> StorageConfig.batteryCellIoElite();
        };
    }
}
