// Stand-in for Minecraft's net.minecraft.client.MouseHandler (NeroPower build host; not the real class).
package net.minecraft.client;

/** Mouse state: only whether the mouse is grabbed by the game. */
public class MouseHandler {
    private boolean mouseGrabbed;

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public void grabMouse() {
        mouseGrabbed = true;
    }
}
