/*
 * Camera state with no fields, passed through unchanged to submit.
 */
package za.co.weldedor.neropower.client.render.legacy;

public class CameraRenderState {
}
