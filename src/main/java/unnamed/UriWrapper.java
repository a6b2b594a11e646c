/*
 * Bundle-convertible value that wraps the Uri taken from an ActivityHolder; equality and hash code
 * depend only on that Uri. FIELD_ZERO is 0 written in base 36, which is "0".
 */
package unnamed;

import android.net.Uri;

public final class UriWrapper implements BundleConvertible {
    static {
        // Initialises ClockUtils before the fields below.
        int apiLevel = ClockUtils.apiLevel;
    }

    public static final String FIELD_ZERO = Integer.toString(0, 36);
    public static final InstanceCreator BUNDLER = new InstanceCreator(20);
    public final Uri uri;

    public UriWrapper(ActivityHolder holder) {
        // The holder's value must be a Uri, or this cast throws ClassCastException.
        this.uri = (Uri) holder.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UriWrapper)) {
            return false;
        }
        UriWrapper uriWrapper = (UriWrapper) obj;
        return this.uri.equals(uriWrapper.uri) && ClockUtils.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        // The result is uri.hashCode() * 31; for example, a Uri hashing to 1 gives 31.
        return (this.uri.hashCode() * 31) + 0;
    }
}
