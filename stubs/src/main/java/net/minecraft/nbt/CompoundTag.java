// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** An NBT compound: named tags. */
public final class CompoundTag implements Tag {
    /**
     * Minecraft keeps the tags in a hash map with no set order; here insertion order is kept, so
     * keySet and toString list keys as they were put.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    public Tag get(String key) { return tags.get(key); }

    public void remove(String key) { tags.remove(key); }

    public Set<String> keySet() { return tags.keySet(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }

    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }

    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }

    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); }

    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }

    private Optional<Tag> opt(String key) { return Optional.ofNullable(tags.get(key)); }

    public Optional<Integer> getInt(String key) { return opt(key).flatMap(Tag::asInt); }

    public Optional<Long> getLong(String key) { return opt(key).flatMap(Tag::asLong); }

    public Optional<Boolean> getBoolean(String key) { return opt(key).flatMap(Tag::asBoolean); }

    public Optional<String> getString(String key) { return opt(key).flatMap(Tag::asString); }

    public Optional<CompoundTag> getCompound(String key) { return opt(key).flatMap(Tag::asCompound); }

    public int getIntOr(String key, int def) { return getInt(key).orElse(def); }

    public long getLongOr(String key, long def) { return getLong(key).orElse(def); }

    public boolean getBooleanOr(String key, boolean def) { return getBoolean(key).orElse(def); }

    public String getStringOr(String key, String def) { return getString(key).orElse(def); }

    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Gives the map's key=value form, not Minecraft's SNBT.
     */
    @Override public String toString() { return tags.toString(); }
}
