// Stand-in for Minecraft's net.minecraft.resources.Identifier (NeroPower build host; not the real class).
package net.minecraft.resources;

/** A namespaced id, {@code namespace:path}. */
public final class Identifier implements Comparable<Identifier> {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Bad characters raise IllegalArgumentException in this stub; the game throws its own id
     * exception type instead.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = tryBuild(namespace, path);
        if (id == null) throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
        return id;
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static Identifier parse(String text) {
        Identifier id = tryParse(text);
        if (id == null) throw new IllegalArgumentException("Bad id: " + text);
        return id;
    }

    public static Identifier tryParse(String text) {
        if (text == null) return null;
        int colon = text.indexOf(':');
        return colon < 0 ? tryBuild("minecraft", text)
                : tryBuild(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    private static Identifier tryBuild(String namespace, String path) {
        return valid(namespace, "[a-z0-9_.-]*") && valid(path, "[a-z0-9_./-]*") ? new Identifier(namespace, path) : null;
    }

    private static boolean valid(String s, String regex) {
        return s != null && s.matches(regex);
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public int compareTo(Identifier o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
