package NorbeRia;

/** A node of a WHERE clause: a comparison, a logical expression or a group. */
public interface DatabaseColumn {
}
