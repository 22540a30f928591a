/*
 * Runs one ZTRequest as a suspend call and returns the outcome wrapped in a ZTResult of
 * ZTResponse.
 */
package net.dorletia.app.zetacore.network

import net.dorletia.app.zetacore.common.ZTResult

interface ZTNetworkClient {

    suspend fun execute(request: ZTRequest):ZTResult<ZTResponse>
}
