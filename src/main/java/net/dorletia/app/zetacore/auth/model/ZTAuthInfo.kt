/*
 * Holds a token and reports it expired once the time since lastRefresh exceeds expires times 1000,
 * or when the token is empty.
 */
package net.dorletia.app.zetacore.auth.model

import net.dorletia.app.zetacore.common.ZTSystem

internal data class ZTAuthInfo(
    val token: String,
    val expires: Long,
    val lastRefresh: Long
) {
   fun isExpired() : Boolean = (ZTSystem.currentTimeMillis() - lastRefresh) > (expires * 1000) ||  token.isEmpty()
}
