/*
 * A new RewardsTestBackEnd is made before each test and stopped after it.
 * AuthenticatedRouteViewModel is built over IsUserAuthenticatedUseCase reading that back end's
 * users, and awaitState polls isAuthenticated until the predicate holds. The same view model type
 * gives false before signIn and true after it.
 */
package com.brarilio.calsadex.navigation

import com.brarilio.calsadex.features.reward.RewardsTestBackEnd
import com.brarilio.calsadex.features.reward.awaitState
import com.calsadex.domain.usecase.user.IsUserAuthenticatedUseCase
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The gate of the rewards tab and its check-in links: only a signed-in user passes it. */
@RunWith(RobolectricTestRunner::class)
class AuthenticatedRouteViewModelTest {

    private lateinit var backEnd: RewardsTestBackEnd

    @Before
    fun setUp() {
        backEnd = RewardsTestBackEnd()
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun aGuestIsSentToTheSignInSheetAndAMemberPasses() {
        val guest = AuthenticatedRouteViewModel(IsUserAuthenticatedUseCase(backEnd.users))
        awaitState({ guest.isAuthenticated.value }) { it == false }

        backEnd.signIn()
        // A new view model is built after signIn, so the test checks what a fresh gate reads. It
        // does not check whether the guest's model changes.
        val member = AuthenticatedRouteViewModel(IsUserAuthenticatedUseCase(backEnd.users))
        awaitState({ member.isAuthenticated.value }) { it == true }
    }
}
