package za.co.weldedor.neropower.telemetry;

import io.sentry.SentryEvent;
import io.sentry.protocol.SentryException;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises Sentry events for mixin failures whose named owners are all foreign mods,
 * reading both the reported exceptions and the throwable's cause chain.
 */
final class ForeignMixinFailure {
    private static final String MIXIN_PACKAGE = "org.spongepowered.asm.mixin.";

    /** "mixin from mod <id>->loader" and the bare "from mod <id>" shapes of the prose. */
    private static final Pattern FROM_MOD = Pattern.compile("from mod ([A-Za-z0-9_.\\-]+?)(?:->|\\s|$|\\])");
    /** "<config>.mixins.json" names a config file, not necessarily its owner. */
    private static final Pattern CONFIG = Pattern.compile("([A-Za-z0-9_.\\-]+)\\.mixins?\\.json");

    private ForeignMixinFailure() {
    }

    /**
     * @return true when the mixin failures name only foreign owners; false when they
     *         name no owner at all or name one of our own mods
     */
    static boolean matches(SentryEvent event) {
        boolean foreign = false;
        List<SentryException> exceptions = event.getExceptions();
        if (exceptions != null) {
            for (SentryException ex : exceptions) {
                String module = ex.getModule();
                String type = ex.getType();
                boolean mixin = (module != null && (module + ".").startsWith(MIXIN_PACKAGE))
                        || (type != null && type.startsWith(MIXIN_PACKAGE));
                if (!mixin) {
                    continue;
                }
                int verdict = owners(ex.getValue());
                if (verdict < 0) {
                    return false;
                }
                foreign |= verdict > 0;
            }
        }
        Throwable t = event.getThrowable();
        for (Throwable last = null; t != null && t != last; last = t, t = t.getCause()) {
            if (t.getClass().getName().startsWith(MIXIN_PACKAGE)) {
                int verdict = owners(t.getMessage());
                if (verdict < 0) {
                    return false;
                }
                foreign |= verdict > 0;
            }
        }
        return foreign;
    }

    /**
     * @return 1 when every named owner is foreign, -1 at the first nero-* owner, 0 when
     *         the message names nothing at all
     */
    private static int owners(String message) {
        if (message == null || message.isEmpty()) {
            return 0;
        }
        boolean any = false;
        for (Pattern p : new Pattern[] {FROM_MOD, CONFIG}) {
            Matcher m = p.matcher(message);
            while (m.find()) {
                any = true;
                if (m.group(1).toLowerCase(Locale.ROOT).startsWith("nero")) {
                    return -1;
                }
            }
        }
        return any ? 1 : 0;
    }
}
