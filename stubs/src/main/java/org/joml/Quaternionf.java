// Stand-in for JOML's org.joml.Quaternionf (NeroPower build host; not the real class).
package org.joml;

/** A mutable rotation quaternion. */
public class Quaternionf implements Quaternionfc {
    public float x;
    public float y;
    public float z;
    public float w = 1.0F;

    public Quaternionf rotationX(float angle) {
        return set((float) Math.sin(angle * 0.5), 0, 0, (float) Math.cos(angle * 0.5));
    }

    public Quaternionf rotationY(float angle) {
        return set(0, (float) Math.sin(angle * 0.5), 0, (float) Math.cos(angle * 0.5));
    }

    /**
     * Private in this stub, unlike JOML, where Quaternionf.set(x, y, z, w) is public.
     */
    private Quaternionf set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }

    @Override
    public float x() {
        return x;
    }

    @Override
    public float y() {
        return y;
    }

    @Override
    public float z() {
        return z;
    }

    @Override
    public float w() {
        return w;
    }
}
