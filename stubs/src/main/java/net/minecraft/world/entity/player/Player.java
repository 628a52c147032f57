// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (NeroPower build host; not the real class).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: name, inventory, cooldowns and the open menu. */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // The UUID here is derived from the name, offline-style, whereas Minecraft takes it from
        // the player's game profile.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public Inventory getInventory() { return inventory; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override public Component getName() { return Component.literal(name); }

    /**
     * Always false here, as is isSpectator, whereas Minecraft reports the player's game mode.
     */
    public boolean isCreative() { return false; }

    public boolean isSpectator() { return false; }

    public boolean hasInfiniteMaterials() { return isCreative(); }

    @Override public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isCreative() || isSpectator() || super.isInvulnerableTo(level, source);
    }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(Inventory.slotOf(slot, inventory.getSelectedSlot()));
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(Inventory.slotOf(slot, inventory.getSelectedSlot()), stack);
    }

    /** Drops the stack at the player as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.5, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    /**
     * Opens no menu and leaves containerMenu unchanged, unlike Minecraft's server player, which
     * opens the menu and returns its container id.
     */
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** Counts cooldowns down and closes a menu that is no longer valid. */
    @Override public void tick() {
        super.tick();
        cooldowns.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }
}
