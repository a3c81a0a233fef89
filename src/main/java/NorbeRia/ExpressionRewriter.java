package NorbeRia;

/** Replaces an expression node with an equivalent one. */
public interface ExpressionRewriter {
    boolean canRewrite(ExpressionNode node);

    Expression rewrite(ExpressionNode node) throws Exception;
}
