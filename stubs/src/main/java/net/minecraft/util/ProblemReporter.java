// Stand-in for Minecraft's net.minecraft.util.ProblemReporter (NeroPower build host; not the real class).
package net.minecraft.util;

/** Collects problems met while loading or saving. */
public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> { };

    void report(String problem);
}
