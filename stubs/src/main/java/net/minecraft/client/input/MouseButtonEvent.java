// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonEvent (NeroPower build host; not the real record).
package net.minecraft.client.input;

/** A mouse button press at GUI coordinates; button 0 is the left button. */
public record MouseButtonEvent(double x, double y, int button) {
}
