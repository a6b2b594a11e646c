/*
 * Declares an abstract checked exception base that adds no members.
 */
package unnamed;

public abstract class AppException extends Exception {
}
