package com.brarilio.calsadex.features.account

import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.features.account.model.ExternalLinkUiModel
import com.brarilio.calsadex.features.lwdd.usecase.CreateLwddStateStringUseCase
import com.brarilio.calsadex.features.lwdd.usecase.ValidateLwDDStateUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDTraceIdUseCase
import com.calsadex.domain.usecase.user.RefreshUserUseCase
import com.calsadex.lib.analytic.data.NetworkApiException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules behind the account jobs: who counts as signed in, the OAuth state, external links. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    /**
     * Rebuilt in setUp for every test, so no session or trace id carries over from one test to the
     * next.
     */
    private lateinit var backEnd: AccountTestBackEnd

    @Before
    fun setUp() {
        backEnd = AccountTestBackEnd()
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun aGuestHasNoAccountToRefreshAndFailsAsSignedOut() {
        // No sign-in has happened on this back end, so the user repository has no session to
        // refresh with.
        val outcome = runBlocking { RefreshUserUseCase(backEnd.users)() }
        // Both casts throw if the outcome is a success or carries another kind of error, and
        // either case fails the test.
        val error = (outcome as Outcome.Failure).error as NetworkApiException
        assertEquals(401, error.httpCode)
    }

    @Test
    fun theOAuthStateOnlyValidatesForTheLoginUnderWay() {
        val traceIds = GetLwDDTraceIdUseCase(com.calsadex.data.repository.LwDDRepositoryImpl(backEnd.sessionStore))
        // The trace id is read through an LwDD repository over the same session store.
        val traceId = runBlocking { traceIds() }.getOrNull()!!
        val state = runBlocking { CreateLwddStateStringUseCase()(traceId) }.getOrNull()!!
        val validate = ValidateLwDDStateUseCase(traceIds)
        // On success, validation hands back the state string it was given, unchanged.
        assertEquals(state, runBlocking { validate(state) }.getOrNull())
        // A state built from the trace id "another-trace" does not match the stored trace id, so
        // it must fail.
        val other = runBlocking { CreateLwddStateStringUseCase()("another-trace") }.getOrNull()!!
        assertTrue(runBlocking { validate(other) } is Outcome.Failure)
    }

    @Test
    fun anExternalLinkNeedsATitleAndAnAddress() {
        // An empty address fails and a title of one space fails, while a non-empty address with
        // the title "Gift cards" passes.
        assertTrue(ExternalLinkUiModel("", "https://storefront.example/legal/terms", "Gift cards", "", "1").isValid())
        assertFalse(ExternalLinkUiModel("", "", "Gift cards", "", "1").isValid())
        assertFalse(ExternalLinkUiModel("", "https://storefront.example", " ", "", "1").isValid())
    }
}
