// Stand-in for JOML's org.joml.Quaternionfc (NeroPower build host; not the real interface).
package org.joml;

/** A read-only quaternion. */
public interface Quaternionfc {
    float x();

    float y();

    float z();

    float w();
}
