/*
 * Kinds of clause applied on the client; Where is the only one.
 */
package NorbeRia;

public enum ClauseType {
    Where
}
