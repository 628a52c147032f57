// Stand-in for Minecraft's net.minecraft.world.ContainerHelper (NeroPower build host; not the real class).
package net.minecraft.world;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Slot-list helpers and the "Items" save format (slot byte plus the stack). */
public final class ContainerHelper {
    private record SlotStack(int slot, ItemStack stack) {
    }

    private static final Codec<List<SlotStack>> SLOTS = Codec.of(list -> {
        ListTag out = new ListTag();
        for (SlotStack s : list) {
            CompoundTag tag = (CompoundTag) ItemStack.CODEC.encodeTag(s.stack());
            tag.putByte("Slot", (byte) s.slot());
            out.add(tag);
        }
        return out;
    }, tag -> {
        List<SlotStack> out = new ArrayList<>();
        for (Tag t : tag.asList().orElseGet(ListTag::new)) {
            CompoundTag c = t.asCompound().orElseGet(CompoundTag::new);
            out.add(new SlotStack(c.getIntOr("Slot", 0) & 255, ItemStack.CODEC.decodeTag(c)));
        }
        return out;
    });

    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        saveAllItems(output, items, true);
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean saveEmpty) {
        List<SlotStack> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) list.add(new SlotStack(i, items.get(i)));
        if (!list.isEmpty() || saveEmpty) output.store("Items", SLOTS, list);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (SlotStack s : input.read("Items", SLOTS).orElse(List.of())) {
            if (s.slot() < items.size()) items.set(s.slot(), s.stack());
        }
    }
}
