// Stand-in for Minecraft's net.minecraft.nbt.ListTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** An NBT list. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag tag) { return list.set(i, tag); }

    @Override public void add(int i, Tag tag) { list.add(i, tag); }

    @Override public Tag remove(int i) { return list.remove(i); }

    @Override public Optional<ListTag> asList() { return Optional.of(this); }
}
