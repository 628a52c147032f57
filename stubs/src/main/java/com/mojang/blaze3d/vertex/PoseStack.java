// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack (NeroPower build host; not the real class).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionfc;

/** A stack of model transforms (4x4 matrices, row-major). */
public final class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}));
    }

    public void pushPose() {
        poses.addLast(new Pose(last().m.clone()));
    }

    public void popPose() {
        if (poses.size() <= 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    /** True when only the root pose is left (every push was popped). */
    public boolean clear() {
        return poses.size() == 1;
    }

    public void translate(float x, float y, float z) {
        float[] m = last().m;
        for (int r = 0; r < 3; r++) {
            m[r * 4 + 3] += m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z;
        }
    }

    public void rotate(Quaternionfc q) {
        float x = q.x(), y = q.y(), z = q.z(), w = q.w();
        float[] rot = {
            1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
            2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
            2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)};
        float[] m = last().m;
        for (int r = 0; r < 3; r++) {
            float a = m[r * 4], b = m[r * 4 + 1], c = m[r * 4 + 2];
            for (int col = 0; col < 3; col++) {
                m[r * 4 + col] = a * rot[col] + b * rot[3 + col] + c * rot[6 + col];
            }
        }
    }

    /** One entry of the stack. */
    public static final class Pose {
        /**
         * Holds one matrix only. Minecraft's Pose also keeps a normal matrix, which rotate turns
         * as well.
         */
        final float[] m;

        Pose(float[] m) {
            this.m = m;
        }

        /** Applies this transform to (x, y, z, w): w = 1 for points, 0 for directions. */
        public float[] transform(float x, float y, float z, float w) {
            float[] out = new float[3];
            for (int r = 0; r < 3; r++) {
                out[r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
            }
            return out;
        }
    }
}
