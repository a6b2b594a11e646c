/*
 * Passes repository and request to oS.a with 1, returning its result.
 */
package unnamed

private suspend fun serviceRequestCoroutine(repository: oS, request: qu): Any? {
        return oS.a(repository, request, 1)
    }
