/*
 * Exposes one shared AppUtils instance, built with argument 3, as an interface constant.
 */
package unnamed;

public interface DefaultHolder {
    AppUtils DEFAULT = new AppUtils(3);
}
