// Stand-in for Minecraft's net.minecraft.client.renderer.feature.ModelFeatureRenderer (NeroPower build host; not the real class).
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

/** Model feature rendering; only the block-breaking overlay record is modelled. */
public class ModelFeatureRenderer {

    /** Block-breaking progress (0..9) to overlay, with the camera pose. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
