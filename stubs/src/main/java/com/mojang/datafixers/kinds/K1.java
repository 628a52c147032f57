// Stand-in for Mojang's com.mojang.datafixers.kinds.K1 (NeroPower build host; not the real class).
package com.mojang.datafixers.kinds;

/** Marker for a type constructor. */
public interface K1 {
}
