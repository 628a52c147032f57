package za.co.weldedor.neropower.menu;

import java.util.function.ToLongFunction;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ContainerData;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/**
 * A {@link ContainerData} carrying gauges that need more width than a single
 * data slot: an extension's own gauge, and optionally the energy store and its
 * capacity.
 *
 * <h2>Encoding</h2>
 *
 * Each value rides as three 15-bit slots, most significant first, in three
 * groups of three slots ({@link #COUNT} in all). On the server the slots are
 * read live from the machine; on the client they are the synced values.
 */
public final class GaugeTail implements ContainerData {

  /** Number of slots: three groups of three. */
  public static final int COUNT = 9;

  /**
   * What the three slots can address: {@code 2^45 - 1}. Larger values are
   * clamped to it, negative ones to zero.
   */
  public static final long MAX = (1L << 45) - 1;
  /** What a two-slot pair can address: {@code 2^30 - 1}. */
  public static final long MAX_PAIR = (1L << 30) - 1;

  /** Group 0: the extension's own gauge. */
  public static final int EXTRA = 0;
  /** Group 1: the energy store, at full width. */
  public static final int WIDE_ENERGY = 3;
  /** Group 2: its capacity. */
  public static final int WIDE_CAPACITY = 6;

  @Nullable private final NeroTechMachineBlockEntity machine;
  private final ToLongFunction<NeroTechMachineBlockEntity> extra;
  /** Whether the energy groups carry the machine's energy, or stay zero. */
  private final boolean wideEnergy;
  private final int[] synced = new int[COUNT];

  private GaugeTail(@Nullable NeroTechMachineBlockEntity machine,
      ToLongFunction<NeroTechMachineBlockEntity> extra, boolean wideEnergy) {
    this.machine = machine;
    this.extra = extra;
    this.wideEnergy = wideEnergy;
  }

  /** No extra gauge, and no wide energy -- still {@link #COUNT} slots reserved. */
  public static GaugeTail of(Container container) {
    return of(container, machine -> 0L);
  }

  /** Wraps the opened container, with the given extra gauge and no wide energy. */
  public static GaugeTail of(Container container, ToLongFunction<NeroTechMachineBlockEntity> extra) {
    return new GaugeTail(container instanceof NeroTechMachineBlockEntity machine ? machine : null,
        extra, false);
  }

  /**
   * As {@link #of}, but carrying the energy store and its capacity at full
   * width too.
   */
  public static GaugeTail storage(Container container, ToLongFunction<NeroTechMachineBlockEntity> extra) {
    return new GaugeTail(container instanceof NeroTechMachineBlockEntity machine ? machine : null,
        extra, true);
  }

  private long live(int group) {
    NeroTechMachineBlockEntity machine = this.machine;
    if (machine == null) return 0;
    return switch (group) {
      case EXTRA -> extra.applyAsLong(machine);
      case WIDE_ENERGY -> wideEnergy ? machine.getEnergy().getAmount() : 0;
      case WIDE_CAPACITY -> wideEnergy ? machine.getEnergy().getCapacity() : 0;
      default -> 0;
    };
  }

  @Override
  public int get(int index) {
    if (index < 0 || index >= COUNT) return 0;
    // Without a machine (the client side) the synced values are all there is.
    if (machine == null) return synced[index];
    int group = index - index % 3;
    return switch (index - group) {
      case 0 -> hi(live(group));
      case 1 -> mid(live(group));
      default -> lo(live(group));
    };
  }

  /**
   * Stores a synced slot; read back by {@link #get} when there is no live
   * machine.
   */
  @Override
  public void set(int index, int value) {
    if (index >= 0 && index < COUNT) synced[index] = value;
  }

  @Override
  public int getCount() {
    return COUNT;
  }

  /** Group {@code group}'s value, joined from its three slots. */
  public long value(int group) {
    return join3(get(group), get(group + 1), get(group + 2));
  }

  private static long clamp(long value) {
    return Math.max(0, Math.min(MAX, value));
  }

  public static int hi(long value) {
    return (int) (clamp(value) >> 30);
  }

  public static int mid(long value) {
    return (int) ((clamp(value) >> 15) & 0x7FFF);
  }

  public static int lo(long value) {
    return (int) (clamp(value) & 0x7FFF);
  }

  /** Inverse of {@link #hi}/{@link #mid}/{@link #lo}; never negative, so {@code MAX} round-trips. */
  public static long join3(int hi, int mid, int lo) {
    return ((long) (Math.max(0, hi) & 0x7FFF) << 30)
        | ((long) (mid & 0x7FFF) << 15)
        | (lo & 0x7FFF);
  }

  /** High half of a value clamped to {@link #MAX_PAIR}. */
  public static int hi2(long value) {
    return (int) (Math.max(0, Math.min(MAX_PAIR, value)) >> 15);
  }

  public static int lo2(long value) {
    return (int) (Math.max(0, Math.min(MAX_PAIR, value)) & 0x7FFF);
  }

  /** Inverse of {@link #hi2}/{@link #lo2}. */
  public static long join(int hi, int lo) {
    return ((long) Math.max(0, hi) << 15) | (lo & 0x7FFF);
  }
}
