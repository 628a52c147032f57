// Stand-in for Minecraft's net.minecraft.client.renderer.OrderedSubmitNodeCollector (NeroPower build host; not the real interface).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.rendertype.RenderType;

/** Accepts geometry submissions at one draw order. */
public interface OrderedSubmitNodeCollector {
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer);
}
