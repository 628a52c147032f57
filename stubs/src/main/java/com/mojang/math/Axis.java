// Stand-in for Mojang's com.mojang.math.Axis (NeroPower build host; not the real interface).
package com.mojang.math;

import org.joml.Quaternionf;

/** Rotations about the unit axes. */
@FunctionalInterface
public interface Axis {
    Axis XP = a -> new Quaternionf().rotationX(a);
    Axis YP = a -> new Quaternionf().rotationY(a);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
