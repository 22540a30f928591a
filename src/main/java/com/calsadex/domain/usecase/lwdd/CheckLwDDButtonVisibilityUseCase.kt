package com.calsadex.domain.usecase.lwdd

import javax.inject.Inject

/**
 * The "log in with DoorDash" button needs an OAuth client id to start the login with, so it is
 * shown only for merchants whose metadata carries one.
 */
class CheckLwDDButtonVisibilityUseCase @Inject constructor() {
    suspend operator fun invoke(clientId: String?): Boolean = !clientId.isNullOrBlank()
}
