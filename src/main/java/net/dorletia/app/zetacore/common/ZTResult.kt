/*
 * Holds either a Success value or an Error carrying a ZTException. map transforms only a success
 * value and passes an Error through unchanged, which type-checks because Error is a
 * ZTResult<Nothing>.
 */
package net.dorletia.app.zetacore.common

import net.dorletia.app.zetacore.network.ZTException

sealed class ZTResult<out T> {
    companion object {
        fun <T> success(data: T): ZTResult<T> = Success(data)
        fun error(exception: ZTException): ZTResult<Nothing> = Error(exception)
    }

    fun <R> map(transform: (T) -> R): ZTResult<R> = when (val res = this) {
        is Success -> success(transform(res.data))
        is Error -> res
    }

    data class Success<T>(val data: T) : ZTResult<T>()
    data class Error(val exception: ZTException) : ZTResult<Nothing>()

}
