// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer (NeroPower build host; not the real interface).
package com.mojang.blaze3d.vertex;

/** Receives vertices; the pose-taking forms transform through the pose first. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        float[] p = pose.transform(x, y, z, 1);
        return addVertex(p[0], p[1], p[2]);
    }

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer setOverlay(int packedOverlay) {
        return setUv1(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // Normals go through the pose's model matrix with w = 0 and are not normalized, whereas
        // Minecraft's Pose uses its own normal matrix.
        float[] n = pose.transform(x, y, z, 0);
        return setNormal(n[0], n[1], n[2]);
    }
}
