package za.co.weldedor.neropower.menu;

/**
 * A menu that carries a {@link GaugeTail}, with readers for its groups.
 */
public interface GaugeTailMenu {

  /** The menu's gauge tail. */
  GaugeTail gaugeTail();

  /** The extension's own gauge -- whatever the tail group 0 carries. */
  default long gaugeExtra() {
    return gaugeTail().value(GaugeTail.EXTRA);
  }

  /**
   * The energy store at full width.
   */
  default long wideEnergyStored() {
    return gaugeTail().value(GaugeTail.WIDE_ENERGY);
  }

  /** The capacity to pair {@link #wideEnergyStored} with. */
  default long wideEnergyCapacity() {
    return gaugeTail().value(GaugeTail.WIDE_CAPACITY);
  }
}
