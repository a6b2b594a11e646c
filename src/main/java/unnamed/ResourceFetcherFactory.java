/*
 * Creates an image fetcher for a single input kind that is chosen at construction. create casts
 * the object to that kind's type, so passing the wrong type throws ClassCastException. For Uri
 * kinds it returns null when the Uri fails that kind's check.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.nio.ByteBuffer;

public final class ResourceFetcherFactory implements FetcherFactory {
    // Selects which kind of input this factory handles
    public final int kind;

    public ResourceFetcherFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Fetcher create(Object obj, RequestOptions requestOptions) {
        // The kinds are: 0, a Uri accepted by ImageManager.d; 1, a Bitmap; 2, a ByteBuffer; 3, a
        // Uri whose scheme is checked against "content"; 4, a Drawable; 5, a File. Any other value
        // means a Uri whose scheme is checked against "android.resource". The trailing int picks
        // the fetcher's variant.
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) obj;
                if (ImageManager.d(uri)) {
                    return new UriFetcher2(uri, requestOptions, 0);
                }
                return null;
            case 1:
                return new ImageDataFetcher((Bitmap) obj, requestOptions, 0);
            case 2:
                return new ImageDataFetcher((ByteBuffer) obj, requestOptions, 1);
            case 3:
                Uri uri2 = (Uri) obj;
                if (Intrinsics.d(uri2.getScheme(), "content")) {
                    return new UriFetcher2(uri2, requestOptions, 1);
                }
                return null;
            case 4:
                return new ImageDataFetcher((Drawable) obj, requestOptions, 2);
            case 5:
                return new FileFetcher((File) obj);
            default:
                Uri uri3 = (Uri) obj;
                if (Intrinsics.d(uri3.getScheme(), "android.resource")) {
                    return new UriFetcher2(uri3, requestOptions, 2);
                }
                return null;
        }
    }
}
