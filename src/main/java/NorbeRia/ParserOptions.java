/*
 * Three parser flags, each on until a caller clears it.
 */
package NorbeRia;

class ParserOptions {
    public boolean strictMode = true;
    public boolean caseSensitive = true;
    public boolean trimValues = true;
}
