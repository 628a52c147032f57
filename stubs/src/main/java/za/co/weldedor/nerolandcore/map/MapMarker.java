// Replacement for Neroland Core's MapMarker, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A pin on a layer. */
public record MapMarker(String id, Identifier layer, ResourceKey<Level> dimension, BlockPos pos,
        @Nullable Identifier icon, @Nullable MapLabel label, @Nullable MapLabel detail) {

    public static Builder builder(String id, Identifier layer, ResourceKey<Level> dimension, BlockPos pos) {
        return new Builder(id, layer, dimension, pos);
    }

    public static final class Builder {
        private final String id;
        private final Identifier layer;
        private final ResourceKey<Level> dimension;
        private final BlockPos pos;
        private Identifier icon;
        private MapLabel label;
        private MapLabel detail;

        private Builder(String id, Identifier layer, ResourceKey<Level> dimension, BlockPos pos) {
            this.id = id;
            this.layer = layer;
            this.dimension = dimension;
            this.pos = pos.immutable();
        }

        public Builder icon(Identifier value) {
            icon = value;
            return this;
        }

        public Builder label(MapLabel value) {
            label = value;
            return this;
        }

        public Builder detail(MapLabel value) {
            detail = value;
            return this;
        }

        public MapMarker build() {
            return new MapMarker(id, layer, dimension, pos, icon, label, detail);
        }
    }
}
