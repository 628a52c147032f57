// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeCollector (NeroPower build host; not the real interface).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Collects a frame's draw submissions, grouped by order. */
public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    OrderedSubmitNodeCollector order(int order);

    /** Emits vertices for one submission. */
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
