/*
 * A callback invoked with one syntax node at a time; any exception it throws propagates to its
 * caller.
 */
package NorbeRia;

public interface NodeVisitor
{
	void visit(SyntaxNode node) throws Exception;
}
