package unnamed

/** coil 2 types under the names their Kotlin callers use. */
typealias ImageRequestBuilder = coil.request.ImageRequest.Builder
typealias RealImageLoader = coil.ImageLoader
typealias ImageLoaderBuilder = coil.ImageLoader.Builder
