/*
 * Checks Outcome's accessors and chaining, then its two coroutine builders. In bindingOutcome,
 * bind() unwraps a success or ends the block with that failure. launchBindingOutcome launches such
 * a block and routes its result to one of two handlers. One failure, built from a single
 * exception, is shared by the tests, so they can check by identity that the very same error comes
 * out.
 */
package com.brarilio.android.core

import com.calsadex.lib.common.bindingOutcome
import com.calsadex.lib.common.launchBindingOutcome
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * The rules of [Outcome] and of the binding builders that view models and use cases rest on.
 */
class OutcomeTest {

    /**
     * Compared with assertSame below, so each test proves the failure keeps this exact exception
     * object.
     */
    private val error = IllegalStateException("boom")
    private val failure: Outcome<Int> = Outcome.Failure.of(error)

    @Test
    fun `getOrNull gives the value of a success and null for a failure`() {
        assertEquals(3, Outcome.Success.of(3).getOrNull())
        assertNull(failure.getOrNull())
    }

    @Test
    fun `map transforms a success and passes a failure through untouched`() {
        assertEquals("6", Outcome.Success.of(3).map { (it * 2).toString() }.getOrNull())

        // map on a failure must not call its lambda; the flag staying false shows the lambda was
        // skipped.
        var transformed = false
        val mapped = failure.map { transformed = true }
        assertFalse(transformed)
        assertSame(error, (mapped as Outcome.Failure).error)
    }

    @Test
    fun `onSuccess and onFailure run only for their own case and chain`() {
        val seen = mutableListOf<String>()

        // Each chain runs both handlers in turn, so a single entry per chain proves the other
        // handler was skipped and that each handler returns an Outcome to chain on.
        Outcome.Success.of(1)
            .onSuccess { seen += "success $it" }
            .onFailure { seen += "failure" }
        failure
            .onSuccess { seen += "success" }
            .onFailure { seen += "failure ${it.message}" }

        assertEquals(listOf("success 1", "failure boom"), seen)
    }

    @Test
    fun `bindingOutcome returns the block's value, or stops at the first failure or throw`() = runTest {
        // The 2 bound out of the success plus 3 gives 5.
        assertEquals(5, bindingOutcome { Outcome.Success.of(2).bind() + 3 }.getOrNull())

        // The flag stays false only if bind() on a failure leaves the block at once.
        var ranPastFailure = false
        val bound = bindingOutcome {
            failure.bind()
            ranPastFailure = true
        }
        assertFalse(ranPastFailure)
        assertSame(error, (bound as Outcome.Failure).error)

        // A thrown exception comes back as a Failure carrying that exception's message rather than
        // escaping the builder.
        val thrown = bindingOutcome<Int> { throw IllegalArgumentException("no id") }
        assertEquals("no id", (thrown as Outcome.Failure).error.message)

        // A failure inside parallel work fails the whole block, with the same error.
        val parallel = bindingOutcome {
            // The failing bind() runs in a child coroutine started by async, not in the block
            // itself.
            val first = async { failure.bind() }
            first.await() + 1
        }
        assertSame(error, (parallel as Outcome.Failure).error)
    }

    @Test
    fun `bindingOutcome lets cancellation through instead of turning it into a failure`() = runTest {
        var continuedAfterCancel = false
        // awaitCancellation suspends until the job is cancelled. If bindingOutcome turned the
        // cancellation into a failure, the launch body would go on and set the flag.
        val job = launch {
            bindingOutcome { awaitCancellation() }
            continuedAfterCancel = true
        }
        // runCurrent lets the launched coroutine start and reach awaitCancellation before the
        // cancel; without it the job could be cancelled before running, and the test would prove
        // nothing.
        testScheduler.runCurrent()
        job.cancel()
        job.join()

        assertFalse(continuedAfterCancel)
    }

    @Test
    fun `launchBindingOutcome hands the value to onSuccess and the error to onFailure`() = runTest {
        val seen = mutableListOf<String>()

        // join waits for each launched block, so seen is filled in order before the assert.
        launchBindingOutcome(
            onSuccess = { value: Int -> seen += "success $value" },
            onFailure = { seen += "failure" },
        ) { Outcome.Success.of(7).bind() }.join()
        launchBindingOutcome(
            onSuccess = { _: Int -> seen += "success" },
            onFailure = { seen += "failure ${it.message}" },
        ) { failure.bind() }.join()

        assertEquals(listOf("success 7", "failure boom"), seen)
    }
}
