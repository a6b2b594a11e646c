/*
 * Runs an image request by passing this loader, the request and a fixed 0 to RealImageLoader.a.
 */
package unnamed

suspend fun RealImageLoader.executeRequest(request: ImageRequest): ImageResult {
    return RealImageLoader.a(this, request, 0)
}
