/*
 * Stateless provider that builds a new DefaultResultExtractor for each request and image result;
 * all instances are equal and share one hash code.
 */
package unnamed;

public final class ExtractorFactory implements ExtractorProvider {
    @Override
    public final ResultExtractor createExtractor(LoadRequest request, ImageResult imageResult) {
        return new DefaultResultExtractor(request, imageResult);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ExtractorFactory;
    }

    @Override
    public final int hashCode() {
        return ExtractorFactory.class.hashCode();
    }
}
