/*
 * Single-method callback that receives a j8 request together with its W30 response.
 */
package unnamed;

public interface ResultCallback {
    void onResult(j8 request, W30 response);
}
