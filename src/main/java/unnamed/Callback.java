/*
 * Declares one method, dismiss, which takes no arguments and returns nothing.
 */
package unnamed;

public interface Callback {

    void dismiss();
}
