package za.co.weldedor.neropower.radiation;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.neropower.registry.ModTags;

/**
 * Which worn armour counts as radiation shielding. The
 * {@code nerospace:rad_lining} component is looked up by id, so it is simply
 * absent when no mod registers it.
 */
public final class ShieldingArmour {

    public static final Identifier RAD_LINING_ID =
            Identifier.fromNamespaceAndPath("nerospace", "rad_lining");

    private static final EquipmentSlot[] ARMOUR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private static volatile boolean resolved;
    private static volatile DataComponentType<?> lining;

    private ShieldingArmour() {
    }

    /** Number of shielding pieces worn in the four armour slots. */
    public static int pieces(LivingEntity entity) {
        int n = 0;
        for (EquipmentSlot slot : ARMOUR) {
            if (counts(entity.getItemBySlot(slot))) {
                n++;
            }
        }
        return n;
    }

    /** Does this stack shield? It must carry the shielding tag; a piece tagged as
     * lined must also carry the lining component. */
    public static boolean counts(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(ModTags.RADIATION_SHIELDING)) {
            return false;
        }
        if (!stack.is(ModTags.RADIATION_SHIELDING_LINED)) {
            return true;
        }
        DataComponentType<?> type = lining();
        return type != null && stack.has(type);
    }

    private static DataComponentType<?> lining() {
        // Resolved once; stays null when the component type is not registered.
        if (!resolved) {
            lining = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(RAD_LINING_ID);
            resolved = true;
        }
        return lining;
    }
}
