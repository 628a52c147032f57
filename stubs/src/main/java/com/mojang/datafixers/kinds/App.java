// Stand-in for Mojang's com.mojang.datafixers.kinds.App (NeroPower build host; not the real class).
package com.mojang.datafixers.kinds;

/** A value of type constructor F applied to A. */
public interface App<F extends K1, A> {
}
