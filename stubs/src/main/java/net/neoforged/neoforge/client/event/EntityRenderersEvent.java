// Stand-in for NeoForge's net.neoforged.neoforge.client.event.EntityRenderersEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

/** Renderer registration events on the client mod bus. */
public abstract class EntityRenderersEvent extends Event {

    /** Pairs block-entity types with their renderers. */
    public static class RegisterRenderers extends EntityRenderersEvent {

        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityRenderers = new LinkedHashMap<>();

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            blockEntityRenderers.put(type, provider);
        }

        /** Stand-in: the renderer providers registered so far, by block-entity type. */
        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityRenderers() {
            return blockEntityRenderers;
        }
    }
}
