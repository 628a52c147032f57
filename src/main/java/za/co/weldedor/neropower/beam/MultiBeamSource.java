package za.co.weldedor.neropower.beam;

/** A beam endpoint that can hold several outgoing links. */
public interface MultiBeamSource {

    /** Add a link to {@code target}; returns whether it was added. */
    boolean addLink(BeamTarget target);

    /** Range within which new links may be made. */
    int linkRange();
}
