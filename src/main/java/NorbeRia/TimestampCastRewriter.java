/*
 * Rewrites a TIMESTAMP call with one or two arguments into a CAST whose last operand is the string
 * literal "timestamp". A two-argument call first joins its arguments with a space through CONCAT.
 * canRewrite checks that shape, and rewrite relies on it.
 */
package NorbeRia;

final class TimestampCastRewriter implements ExpressionRewriter
{
	private static final LiteralExpression SPACE_LITERAL;
	private static final LiteralExpression TIMESTAMP_LITERAL;

	@Override
	public Expression rewrite(final ExpressionNode node) throws Exception
	{
		if (!StringUtil.equalsIgnoreCase("TIMESTAMP", node.getName()))
		{
			return node;
		}
		// Relies on canRewrite having accepted the node. TIMESTAMP(d, t) becomes CAST(CONCAT(d, '
		// ', t), 'timestamp'), and TIMESTAMP(x) becomes CAST(x, 'timestamp').
		final FunctionCall call = (FunctionCall)node;
		ExpressionList operands = new ExpressionList();
		if (call.getArguments().size() == 2)
		{
			final ExpressionList concatArgs = new ExpressionList();
			concatArgs.add(call.getArguments().get(0));
			concatArgs.add(SPACE_LITERAL);
			concatArgs.add(call.getArguments().get(1));
			operands.add(new FunctionCall("CONCAT", concatArgs));
		}
		else
		{
			operands.addAll(call.getArguments());
		}
		operands.add(TIMESTAMP_LITERAL);
		// The new CAST keeps the original call's parent.
		return new FunctionCall("CAST", call.getParent(), operands);
	}

	@Override
	public boolean canRewrite(final ExpressionNode node)
	{
		if (!(node instanceof FunctionCall))
		{
			return false;
		}
		final FunctionCall call = (FunctionCall)node;
		return StringUtil.equalsIgnoreCase("TIMESTAMP", call.getName()) && (1 == call.getArguments().size() || 2 == call.getArguments().size());
	}

	static
	{
		// The same two literal nodes are reused by every rewrite.
		SPACE_LITERAL = new LiteralExpression(new SqlValue(SqlValueType.STRING, " "));
		TIMESTAMP_LITERAL = new LiteralExpression(new SqlValue(SqlValueType.STRING, "timestamp"));
	}
}
