/*
 * Subclass of SigningTime that adds no fields or methods.
 */
package NorbeRia;

class ExtendedSigningTime extends SigningTime {
}
