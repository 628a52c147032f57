// Stand-in for Minecraft's net.minecraft.client.renderer.state.level.CameraRenderState (NeroPower build host; not the real class).
package net.minecraft.client.renderer.state.level;

/** The camera as seen by a frame's submissions. */
public class CameraRenderState {
}
