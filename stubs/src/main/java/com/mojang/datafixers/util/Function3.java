// Stand-in for Mojang's com.mojang.datafixers.util.Function3 (NeroPower build host; not the real class).
package com.mojang.datafixers.util;

/** A three-argument function. */
@FunctionalInterface
public interface Function3<T1, T2, T3, R> {
    R apply(T1 t1, T2 t2, T3 t3);
}
