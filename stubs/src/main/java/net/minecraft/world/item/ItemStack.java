// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (NeroPower build host; not the real class).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

/** A count of one item with its data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    /** id, count and the persistent components by their registry ids. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, ItemStack::load);
    private final Item item;
    private int count;
    /**
     * Holds only components set on this stack. Unlike Minecraft, no defaults come from the item,
     * so get and has see nothing the item supplies.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    private ItemStack(Void empty) {
        this.item = null;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    /**
     * Reads only the item's default limit and ignores any max-stack-size component, which
     * Minecraft's stacks honour.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, n);
        copy.components.putAll(components);
        return copy;
    }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return tag.contains(BuiltInRegistries.ITEM.getKey(getItem())); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }

    private static Tag save(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        if (stack.isEmpty()) return tag;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        tag.putInt("count", stack.count);
        CompoundTag comps = new CompoundTag();
        stack.components.forEach((type, value) -> {
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id != null && type.codec() != null) comps.put(id.toString(), encode(type, value));
        });
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value) { return type.codec().encodeTag((T) value); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ItemStack load(Tag tag) {
        CompoundTag c = tag.asCompound().orElseThrow(() -> new IllegalArgumentException("Not a stack: " + tag));
        Identifier id = Identifier.tryParse(c.getStringOr("id", ""));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        // An unknown or air id decodes to the empty stack here, whereas Minecraft's CODEC rejects
        // it.
        if (item == null || item == Items.AIR) return EMPTY;
        ItemStack stack = new ItemStack(item, c.getIntOr("count", 1));
        CompoundTag comps = c.getCompoundOrEmpty("components");
        for (String key : comps.keySet()) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(key));
            if (type != null && type.codec() != null) stack.set(type, type.codec().decodeTag(comps.get(key)));
        }
        return stack;
    }

    @Override public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
