/*
 * Declares token fetching: it sends a ZTAuthRequest and returns either a ZTAuthResponse or an
 * error, wrapped in ZTResult.
 */
package net.dorletia.app.zetacore.auth

import net.dorletia.app.zetacore.auth.model.ZTAuthRequest
import net.dorletia.app.zetacore.auth.model.ZTAuthResponse
import net.dorletia.app.zetacore.common.ZTResult

interface ZTAuthRepository {
    suspend fun getToken(authData: ZTAuthRequest): ZTResult<ZTAuthResponse>
}
