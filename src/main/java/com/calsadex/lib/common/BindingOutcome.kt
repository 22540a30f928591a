package com.calsadex.lib.common

import com.brarilio.android.core.Outcome
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The scope of a [bindingOutcome] block. It is a CoroutineScope, so the block can start parallel
 * work with `async`; a failure in any of it ends the whole block.
 */
interface BindingScope : CoroutineScope {

    /** The value of a Success; a Failure ends the block with its error. */
    fun <T> Outcome<T>.bind(): T
}

private class BindingScopeImpl(scope: CoroutineScope) : BindingScope, CoroutineScope by scope {
    override fun <T> Outcome<T>.bind(): T = when (this) {
        is Outcome.Success -> result
        is Outcome.Failure -> throw BindException(this)
    }
}

/**
 * Carries a bound Failure out of the block. Coroutines may replace an exception with a copy as it
 * leaves a scope; this class has no constructor they can copy with, so the Failure, and with it
 * the original error (e.g. a network error's HTTP code), arrives unchanged. It needs no stack
 * trace.
 */
private class BindException(val failure: Outcome.Failure) : Exception(null, null, false, false)

/**
 * Runs [block] and wraps what it returns in a Success. A bound Failure, or any exception the
 * block throws, ends the block and comes back as a Failure, so a chain of calls reads as straight
 * code. Cancellation is not caught: it still cancels the caller.
 */
suspend fun <T> bindingOutcome(block: suspend BindingScope.() -> T): Outcome<T> =
    try {
        Outcome.Success(coroutineScope { BindingScopeImpl(this).block() })
    } catch (e: BindException) {
        e.failure
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Outcome.Failure(e)
    }

/**
 * Launches [block] as a [bindingOutcome] in this scope, then calls [onSuccess] with its value or
 * [onFailure] with its error.
 */
fun <T> CoroutineScope.launchBindingOutcome(
    onSuccess: suspend (T) -> Unit,
    onFailure: suspend (Throwable) -> Unit,
    block: suspend BindingScope.() -> T,
): Job = launch {
    when (val outcome = bindingOutcome(block)) {
        is Outcome.Success -> onSuccess(outcome.result)
        is Outcome.Failure -> onFailure(outcome.error)
    }
}

/** The same as [CoroutineScope.launchBindingOutcome], with the scope passed as [scope]. */
@JvmName("launchBindingOutcomeIn")
fun <T> launchBindingOutcome(
    scope: CoroutineScope,
    onSuccess: suspend (T) -> Unit,
    onFailure: suspend (Throwable) -> Unit,
    block: suspend BindingScope.() -> T,
): Job = scope.launchBindingOutcome(onSuccess, onFailure, block)
