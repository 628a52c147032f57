package za.co.weldedor.neropower.beam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;

import za.co.weldedor.neropower.data.SaveKeys;

/**
 * A transmitter's ordered set of links with per-link shares and their persistence. The slot
 * count arrives as a parameter.
 *
 * <p>Mutations clamp shares against the sum of the OTHER links via {@link SplitMath#capShare}.
 */
public final class BeamLinkList {
    /** Persistence key prefix ("Link&lt;i&gt;…"). */
    public static final String PREFIX = "Link";
    public static final String COUNT = "LinkCount";

    /** One link: where the beam goes, and this link's share in per-mille. */
    public record Link(BeamTarget target, int share) {}

    private final List<Link> links = new ArrayList<>();

    public int size() {
        return links.size();
    }

    public boolean isEmpty() {
        return links.isEmpty();
    }

    public Link get(int index) {
        return links.get(index);
    }

    /** Read-only view of the links. */
    public List<Link> view() {
        return Collections.unmodifiableList(links);
    }

    public boolean contains(BeamTarget target) {
        for (Link link : links) {
            if (link.target().equals(target)) {
                return true;
            }
        }
        return false;
    }

    /** Append, honouring the slot cap and refusing duplicates. New links start at 0 per-mille. */
    public boolean add(BeamTarget target, int max) {
        if (links.size() >= Math.max(0, max) || contains(target)) {
            return false;
        }
        links.add(new Link(target, 0));
        return true;
    }

    public boolean remove(int index) {
        if (index < 0 || index >= links.size()) {
            return false;
        }
        links.remove(index);
        return true;
    }

    public boolean remove(BeamTarget target) {
        return links.removeIf(link -> link.target().equals(target));
    }

    /** Drop links beyond {@code max} from the end of the list, so the oldest links survive. */
    public void trim(int max) {
        while (links.size() > Math.max(0, max)) {
            links.remove(links.size() - 1);
        }
    }

    /** Sum of shares across every link except {@code except} (or all of them for -1). */
    public int sharesExcept(int except) {
        int sum = 0;
        for (int i = 0; i < links.size(); i++) {
            if (i != except) {
                sum += links.get(i).share();
            }
        }
        return sum;
    }

    public int totalShare() {
        return sharesExcept(-1);
    }

    /**
     * Set link {@code index}'s share, clamped to what the OTHER links leave free. Returns the
     * stored (possibly capped) value, or -1 for a bad index.
     */
    public int setShare(int index, int permille) {
        if (index < 0 || index >= links.size()) {
            return -1;
        }
        int share = SplitMath.capShare(permille, sharesExcept(index));
        Link old = links.get(index);
        links.set(index, new Link(old.target(), share));
        return share;
    }

    /** Swap with the neighbour above (up=true) or below. Returns false if either index is out of range. */
    public boolean move(int index, boolean up) {
        int other = up ? index - 1 : index + 1;
        if (index < 0 || index >= links.size() || other < 0 || other >= links.size()) {
            return false;
        }
        Collections.swap(links, index, other);
        return true;
    }

    /** The per-link shares, in list order. */
    public int[] shares() {
        int[] out = new int[links.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = links.get(i).share();
        }
        return out;
    }

    // ------------------------------------------------------------------ persistence

    /** Write under the {@code Link<i>…} / {@code LinkCount} keys. */
    public void write(SaveKeys.Writer out) {
        out.putInt(COUNT, links.size());
        for (int i = 0; i < links.size(); i++) {
            Link link = links.get(i);
            BlockPos pos = link.target().pos();
            out.putInt(PREFIX + i + "X", pos.getX());
            out.putInt(PREFIX + i + "Y", pos.getY());
            out.putInt(PREFIX + i + "Z", pos.getZ());
            out.putString(PREFIX + i + "Dim", link.target().dimension());
            out.putInt(PREFIX + i + "Share", link.share());
        }
    }

    /**
     * Read links back, capping each share against a running sum of the shares already read.
     * Entries with an empty dimension are skipped, as are duplicate targets.
     */
    public void read(SaveKeys.Reader in, int max) {
        links.clear();
        int count = Math.max(0, Math.min(Math.max(0, max), in.getInt(COUNT, 0)));
        int used = 0;
        for (int i = 0; i < count; i++) {
            String dim = in.getString(PREFIX + i + "Dim", "");
            if (dim.isEmpty()) {
                continue;
            }
            BeamTarget target = BeamTarget.of(
                    new BlockPos(
                            in.getInt(PREFIX + i + "X", 0),
                            in.getInt(PREFIX + i + "Y", 0),
                            in.getInt(PREFIX + i + "Z", 0)),
                    dim);
            if (contains(target)) {
                continue;
            }
            int share = SplitMath.capShare(in.getInt(PREFIX + i + "Share", 0), used);
            used += share;
            links.add(new Link(target, share));
        }
    }
}
