package com.brarilio.android.core

/**
 * The result of a use case or repository call: a [Success] holding the value, or a [Failure]
 * holding what went wrong. Use cases return it instead of throwing, so view models decide what a
 * failure shows.
 */
sealed class Outcome<out T> {

    /**
     * A finished call. [result] is typed by the call, so a call that may find nothing declares a
     * nullable type and its callers check the value. [throwable] lets a call say why a success
     * carries no value; callers log it in that case.
     */
    class Success<out T>(
        val result: T,
        val throwable: Throwable? = null,
    ) : Outcome<T>() {
        companion object {
            fun <T> of(result: T): Success<T> = Success(result)

            /** For calls that return nothing but whether they worked. */
            fun ofEmpty(): Success<Empty> = Success(Empty)
        }
    }

    class Failure(val error: Throwable) : Outcome<Nothing>() {
        companion object {
            fun of(error: Throwable): Failure = Failure(error)
        }
    }

    /** The value of a [Success], or null for a [Failure]. */
    fun getOrNull(): T? = when (this) {
        is Success -> result
        is Failure -> null
    }

    /**
     * Transforms the value of a [Success] and passes a [Failure] through. It is inline so that
     * [transform] may call suspend functions.
     */
    inline fun <R> map(transform: (T) -> R): Outcome<R> = when (this) {
        is Success -> Success(transform(result), throwable)
        is Failure -> this
    }

    /** Runs [action] with the value of a [Success]; returns this outcome for chaining. */
    inline fun onSuccess(action: (T) -> Unit): Outcome<T> {
        if (this is Success) action(result)
        return this
    }

    /** Runs [action] with the error of a [Failure]; returns this outcome for chaining. */
    inline fun onFailure(action: (Throwable) -> Unit): Outcome<T> {
        if (this is Failure) action(error)
        return this
    }
}
