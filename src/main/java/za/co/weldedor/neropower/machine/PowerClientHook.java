package za.co.weldedor.neropower.machine;

/**
 * The client's per-machine tick (sounds, effects). Common code holds only this seam, so a dedicated
 * server never loads client classes; the client installs its handler.
 */
public final class PowerClientHook {
    /** Called once per client tick for every loaded machine. */
    public interface Handler {
        void tick(NeroPowerMachineBlockEntity machine);
    }

    private static volatile Handler handler = machine -> {};

    private PowerClientHook() {}

    public static void install(Handler newHandler) {
        handler = newHandler == null ? machine -> {} : newHandler;
    }

    /** Runs the installed handler for one machine. */
    public static void tick(NeroPowerMachineBlockEntity machine) {
        handler.tick(machine);
    }
}
