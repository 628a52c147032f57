/*
 * Holds a crumbling overlay type that nothing outside this class can construct.
 */
package za.co.weldedor.neropower.client.render.legacy;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}
    public static final class CrumblingOverlay { private CrumblingOverlay() {} }
}
