package za.co.weldedor.neropower.turbine;

import za.co.weldedor.neropower.data.SaveKeys;

/**
 * One port tank inside a steam-loop block's save data: one fluid and one amount, stored under
 * a key prefix. An empty tank is not written.
 */
public record PortTankSave(String fluid, int amount) {

    public static final String FLUID = "Fluid";
    public static final String AMOUNT = "Amount";

    // --- Reactor port prefixes ---
    public static final String REACTOR_COOLANT = "Coolant";
    public static final String REACTOR_STEAM = "Steam";

    // --- Turbine port prefixes ---
    public static final String TURBINE_STEAM = "Steam";
    public static final String TURBINE_EXHAUST = "Exhaust";

    public static final PortTankSave EMPTY = new PortTankSave("", 0);

    public boolean empty() {
        return fluid.isEmpty() || amount <= 0;
    }

    public static PortTankSave read(SaveKeys.Reader in, String prefix) {
        String fluid = in.getString(prefix + FLUID, "");
        int amount = in.getInt(prefix + AMOUNT, 0);
        return fluid == null || fluid.isEmpty() || amount <= 0 ? EMPTY : new PortTankSave(fluid, amount);
    }

    public void write(SaveKeys.Writer out, String prefix) {
        if (empty()) {
            // Empty tanks are left out; read() turns missing keys into EMPTY.
            return;
        }
        out.putString(prefix + FLUID, fluid);
        out.putInt(prefix + AMOUNT, amount);
    }
}
