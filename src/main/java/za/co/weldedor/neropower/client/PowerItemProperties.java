/*
 * Exposes two item-model select properties, a Geiger counter frame and a dosimeter badge step, so
 * item model JSON can pick a model by a string case. Each property record turns an ItemStack into
 * a clamped integer through geigerFrame or dosimeterStep and returns it as text, so the model's
 * cases are written as "0", "1" and so on. register adds both Type objects, keyed by the two
 * identifiers, to a static id mapper found by reflection inside SelectItemModelProperties. This
 * lets the ids resolve when item models that name them are read.
 */
package za.co.weldedor.neropower.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.NeroPowerCommon;
import za.co.weldedor.neropower.radiation.DosimeterBadgeItem;
import za.co.weldedor.neropower.radiation.RadiationMath;
import za.co.weldedor.neropower.radiation.client.GeigerReadModel;

/**
 * Client {@code minecraft:select} item-model properties, registered reflectively into the static
 * id mapper of {@code SelectItemModelProperties}. Both report a clamped step as a string. A failed
 * registration is logged and leaves only that property unregistered.
 */
public final class PowerItemProperties {
    /**
     * These ids key the Type objects in the id mapper, and item model JSON names them to select
     * the matching property.
     */
    public static final Identifier GEIGER_FRAME = Identifier.fromNamespaceAndPath("neropower", "geiger_frame");
    public static final Identifier DOSIMETER_STEP = Identifier.fromNamespaceAndPath("neropower", "dosimeter_step");

    /**
     * Set before either put runs, so a later call to register does not retry a put that failed.
     */
    private static boolean registered;

    private PowerItemProperties() {}

    /** Geiger counter frame from the read model, clamped to 0..2. */
    public static int geigerFrame(ItemStack stack) {
        // A read-model frame of 5 gives 2 and -1 gives 0, so the model only ever sees "0", "1" or
        // "2".
        return Math.max(0, Math.min(2, GeigerReadModel.frame(stack)));
    }

    /** Dosimeter badge step derived from its reading, clamped to 0..4. */
    public static int dosimeterStep(ItemStack stack) {
        // RadiationMath turns the badge reading into a step, which is then clamped; a step of 7
        // becomes 4, so only "0" through "4" reach the model.
        return Math.max(0, Math.min(4, RadiationMath.dosimeterStep(DosimeterBadgeItem.reading(stack))));
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        put(GEIGER_FRAME, GeigerFrame.TYPE);
        put(DOSIMETER_STEP, DosimeterStep.TYPE);
    }

    /**
     * The Type is passed as Object so both record types can go through one method; each id gets
     * its own attempt and its own failure handling.
     */
    private static void put(Identifier id, Object type) {
        try {
            // Declared fields are scanned instead of naming one, and the first static field whose
            // type is a LateBoundIdMapper is used; any later matching field is ignored.
            for (Field field : SelectItemModelProperties.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!ExtraCodecs.LateBoundIdMapper.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                // setAccessible allows writing through a field that need not be public. The
                // unchecked cast treats the mapper as Identifier to Object so either Type can be
                // stored, and the return stops after the first mapper.
                field.setAccessible(true);
                ((ExtraCodecs.LateBoundIdMapper<Identifier, Object>) field.get(null)).put(id, type);
                return;
            }
            // Reached only when no static field of SelectItemModelProperties has a
            // LateBoundIdMapper type.
            NeroPowerCommon.LOGGER.warn("[NeroPower] item model property {} not registered: no id mapper", id);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Reflection, access and runtime errors, including a failing put, end up here. Only
            // the exception's class name is logged, and the other property still gets its own
            // attempt.
            NeroPowerCommon.LOGGER.warn("[NeroPower] item model property {} not registered ({})", id, e.getClass().getSimpleName());
        }
    }

    /**
     * Has no components, so MapCodec.unit needs no extra fields from the model entry and always
     * yields this same instance; selected values are plain strings.
     */
    public record GeigerFrame() implements SelectItemModelProperty<String> {
        public static final SelectItemModelProperty.Type<GeigerFrame, String> TYPE =
                SelectItemModelProperty.Type.create(MapCodec.unit(new GeigerFrame()), Codec.STRING);

        @Override
        public String get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner,
                          int seed, ItemDisplayContext displayContext) {
            return Integer.toString(PowerItemProperties.geigerFrame(stack));
        }

        @Override
        public SelectItemModelProperty.Type<GeigerFrame, String> type() {
            return TYPE;
        }

        @Override
        public Codec<String> valueCodec() {
            return Codec.STRING;
        }
    }

    /**
     * Built the same way as GeigerFrame; only the step source and its 0..4 range differ.
     */
    public record DosimeterStep() implements SelectItemModelProperty<String> {
        public static final SelectItemModelProperty.Type<DosimeterStep, String> TYPE =
                SelectItemModelProperty.Type.create(MapCodec.unit(new DosimeterStep()), Codec.STRING);

        @Override
        public String get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner,
                          int seed, ItemDisplayContext displayContext) {
            return Integer.toString(PowerItemProperties.dosimeterStep(stack));
        }

        @Override
        public SelectItemModelProperty.Type<DosimeterStep, String> type() {
            return TYPE;
        }

        @Override
        public Codec<String> valueCodec() {
            return Codec.STRING;
        }
    }
}
