/*
 * Pushes the service's profile through ProfileSync and returns that call's result.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService

suspend fun bindService(service: FenbeNorService) = ProfileSync.pushProfile(service)
