package NorbeRia;

/** A node of a parsed statement: a select item or a WHERE part. */
public interface SyntaxNode {
}
