package za.co.weldedor.neropower.menu;

/**
 * Composite button-click IDs.
 *
 * <p>{@code clickMenuButton} carries only a single {@code int buttonId}, but a
 * menu may need two pieces of information per click: an <em>action</em> (which
 * button was hit) and a <em>value</em> (which slot / which delta). The two are
 * combined into one id:
 *
 * <pre>id = action * SPAN + value</pre>
 *
 * The span therefore bounds the value: any value in {@code [0, MAX_VALUE]} is
 * preserved exactly, and anything outside is clamped on encoding rather than
 * allowed to spill into the action half. Decoding a value always yields one in
 * {@code [0, MAX_VALUE]}.
 */
public final class MenuButtons {
  /** Exclusive bound on the per-action value. */
  public static final int SPAN = 1000;
  /** Largest value that round-trips through {@link #encode}. */
  public static final int MAX_VALUE = SPAN - 1;
  private MenuButtons() {}

  /** Encode an action and value into one button id, clamping the value into range. */
  public static int encode(int action, int value) {
    return Math.max(0, action) * SPAN + clampValue(value);
  }

  /** The action half of an id, or {@code -1} for a negative id. */
  public static int action(int id) {
    return id < 0 ? -1 : id / SPAN;
  }

  /** The value half of an id, or {@code 0} for a negative id. */
  public static int value(int id) {
    return id < 0 ? 0 : id % SPAN;
  }

  /** Clamp a value into {@code [min, max]}. */
  public static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  private static int clampValue(int value) {
    return clamp(value, 0, MAX_VALUE);
  }
}
