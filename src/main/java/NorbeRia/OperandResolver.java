package NorbeRia;

/** Splits "column operator literal" into its two operands. */
public final class OperandResolver {
    private OperandResolver() {
    }

    /**
     * True when the left side is a column of the schema and the right side a literal: left gets
     * the field and its attribute attrName as text, right the literal's text. Other forms (a
     * literal first, two columns, functions) give false.
     */
    public static boolean resolve(ComparisonExpression comparison, Operand left, Operand right, EntitySchema schema, ComparisonOperator operator, String attrName) {
        if (!(comparison.getLeft() instanceof ColumnReference) || !(comparison.getRight() instanceof LiteralExpression)) {
            return false;
        }
        FieldDefinition field = schema.getField(((ColumnReference) comparison.getLeft()).getName());
        SqlValue literal = ((LiteralExpression) comparison.getRight()).getValue();
        if (field == null || literal.getType() == SqlValueType.NULL) {
            return false;
        }
        left.column = field;
        left.text = StringUtil.valueOrDefault(field.getAttribute(attrName), field.getName());
        left.setValue(field.getName());
        right.text = literal.getString("");
        right.setValue(right.text);
        return true;
    }
}
