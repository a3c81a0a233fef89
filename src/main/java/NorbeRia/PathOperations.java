package NorbeRia;

/** One operation of a swagger path. */
public class PathOperations {
    private final String[] tags;

    public PathOperations(String[] tags) {
        this.tags = tags;
    }

    /** The entities the operation belongs to: its tags. */
    public String[] getEntityNames() {
        return tags;
    }
}
