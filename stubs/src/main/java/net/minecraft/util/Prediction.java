// Stand-in for Minecraft's net.minecraft.util.Prediction (NeroPower build host; not the real class).
package net.minecraft.util;

/** Whether a change is predicted on the client. */
public enum Prediction {
    SERVER_ONLY
}
