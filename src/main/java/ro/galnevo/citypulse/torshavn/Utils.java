/*
 * Declares an empty final class with no fields or methods.
 */
package ro.galnevo.citypulse.torshavn;

public final class Utils {
}
