package NorbeRia;

/** The operators of a comparison in a WHERE clause. */
public enum ComparisonOperator {
    EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, IN, NOT_IN, CONTAINS, LIKE, IS, IS_NOT
}
