// Stand-in for NeoForge's FML mod loading (net.neoforged.fml.ModLoader; NeroPower build host; not the real class).
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The loader's part: finds the {@link Mod} classes packaged beside each {@code META-INF/neoforge.mods.toml},
 * constructs those meant for {@code dist} with their mod's bus and container, then posts the loading
 * events on the mod buses: one RegisterEvent per registry, capabilities, common setup and, on the
 * client (single-player too), the client setup and registration events.
 */
public final class ModLoader {

    private static final byte[] MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);

    private ModLoader() {
    }

    public static List<ModContainer> loadMods(Dist dist) {
        Map<String, ModContainer> mods = new LinkedHashMap<>();
        List<Class<?>> entries = discover(dist);
        entries.sort(Comparator.comparingInt(c -> c.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0));
        for (Class<?> entry : entries) {
            String modId = entry.getAnnotation(Mod.class).value();
            ModContainer container = mods.computeIfAbsent(modId, id -> new ModContainer(id, IEventBus.create()));
            construct(entry, container, dist);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            post(mods, new RegisterEvent(registry.key(), registry));
        }
        post(mods, new RegisterCapabilitiesEvent());
        post(mods, new FMLCommonSetupEvent());
        if (dist.isClient()) {
            post(mods, new RegisterClientExtensionsEvent());
            post(mods, new FMLClientSetupEvent());
            post(mods, new RegisterMenuScreensEvent());
            post(mods, new EntityRenderersEvent.RegisterRenderers());
            post(mods, new RegisterParticleProvidersEvent());
            post(mods, new RegisterGuiLayersEvent());
        }
        return new ArrayList<>(mods.values());
    }

    private static void post(Map<String, ModContainer> mods, Event event) {
        mods.values().forEach(mod -> mod.getEventBus().post(event));
    }

    private static void construct(Class<?> entry, ModContainer container, Dist dist) {
        try {
            // NeoForge requires exactly one public constructor and throws on parameter types it
            // cannot inject; this stub takes the first public constructor and passes null for any
            // other parameter type.
            Constructor<?> ctor = entry.getConstructors()[0];
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == IEventBus.class ? container.getEventBus()
                        : types[i] == ModContainer.class ? container
                        : types[i] == Dist.class ? dist : null;
            }
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            // NeoForge gathers construction failures into a ModLoadingException listing every
            // failing mod; here the first failure stops loading.
            throw new IllegalStateException("Failed to construct mod " + entry.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    private static List<Class<?>> discover(Dist dist) {
        List<Class<?>> found = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // The toml files are never read here, so their mod ids play no part; NeoForge parses
            // each neoforge.mods.toml and scans classes with a bytecode reader rather than
            // searching raw bytes for the annotation descriptor.
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                for (String name : annotatedClasses(toml)) {
                    Class<?> type = Class.forName(name, false, loader);
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && List.of(mod.dist()).contains(dist)) {
                        found.add(type);
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Mod discovery failed", e);
        }
        return found;
    }

    /** Class names (in the mod file holding {@code toml}) whose bytes mention the @Mod annotation. */
    private static List<String> annotatedClasses(URL toml) throws IOException, java.net.URISyntaxException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile();
            for (JarEntry e : Collections.list(jar.entries())) {
                if (e.getName().endsWith(".class")) {
                    try (InputStream in = jar.getInputStream(e)) {
                        if (mentionsMod(in.readAllBytes())) names.add(className(e.getName()));
                    }
                }
            }
            return names;
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (mentionsMod(Files.readAllBytes(p))) {
                    names.add(className(root.relativize(p).toString().replace('\\', '/')));
                }
            }
        }
        return names;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static boolean mentionsMod(byte[] bytes) {
        outer:
        for (int i = 0; i <= bytes.length - MOD_ANNOTATION.length; i++) {
            for (int j = 0; j < MOD_ANNOTATION.length; j++) {
                if (bytes[i + j] != MOD_ANNOTATION[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
