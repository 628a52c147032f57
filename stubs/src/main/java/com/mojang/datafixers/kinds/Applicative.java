// Stand-in for Mojang's com.mojang.datafixers.kinds.Applicative (NeroPower build host; not the real class).
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

/** Combines several applied values into one. */
public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }

    /** Stand-in: combine the parts, building the result from their values in order. */
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> build);
}
