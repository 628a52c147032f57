// Stand-in for Minecraft's net.minecraft.util.GsonHelper (NeroPower build host; not the real class).
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;

/** JSON helpers; the stand-in also reads data and asset files from the classpath. */
public final class GsonHelper {
    private GsonHelper() {
    }

    /** Stand-in: every classpath copy of {@code path} (e.g. {@code data/ns/tags/item/x.json}), parsed. */
    public static List<JsonObject> readClasspath(String path) {
        // Neither classpath method exists on the game's GsonHelper, which only parses JSON. Here
        // every classpath copy is read through the thread's context class loader, falling back to
        // this class's loader, and JSON that is not an object is dropped.
        List<JsonObject> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader().getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    if (json.isJsonObject()) out.add(json.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** Stand-in: the namespaces {@code ns} having a classpath directory {@code root/ns/}. */
    public static List<String> classpathNamespaces(String root) {
        TreeSet<String> out = new TreeSet<>();
        try {
            Enumeration<URL> urls = loader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] dirs = new File(url.toURI()).listFiles(File::isDirectory);
                    if (dirs != null) for (File d : dirs) out.add(d.getName());
                } else if ("jar".equals(url.getProtocol())) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(root + "/") && name.indexOf('/', root.length() + 1) > 0) {
                            out.add(name.substring(root.length() + 1, name.indexOf('/', root.length() + 1)));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<>(out);
    }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : GsonHelper.class.getClassLoader();
    }
}
