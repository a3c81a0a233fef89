/*
 * The joining operator that a LogicalExpression holds: And or Or.
 */
package NorbeRia;

public enum LogicalOperator {
    And, Or
}
