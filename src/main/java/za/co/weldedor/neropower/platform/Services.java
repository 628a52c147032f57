package za.co.weldedor.neropower.platform;

import java.util.ServiceLoader;

/** Loads the loader-specific implementation of a service interface. */
public final class Services {

    private Services() {
    }

    public static <T> T load(Class<T> clazz) {
        return ServiceLoader.load(clazz).findFirst()
                .orElseThrow(() -> new IllegalStateException("No implementation of " + clazz.getName()));
    }
}
