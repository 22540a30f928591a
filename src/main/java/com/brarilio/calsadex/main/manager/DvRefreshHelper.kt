package com.brarilio.calsadex.main.manager

import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.calsadex.domain.repositorycontract.AppRepository
import javax.inject.Inject

/**
 * Reloads the dynamic values when who is using the app changes. The back end answers the values
 * for the consumer of the session in force, so a signed-in consumer and a guest each get theirs
 * by the same call; the two entry points say which change happened.
 */
class DvRefreshHelper @Inject constructor(
    private val appRepository: AppRepository,
    private val dynamicValues: DynamicValues,
) {

    suspend fun refreshOnAuthenticationSuccess(consumerId: String): Outcome<Map<String, String>> = refresh()

    suspend fun refreshOnLogout(): Outcome<Map<String, String>> = refresh()

    private suspend fun refresh(): Outcome<Map<String, String>> =
        appRepository.getDynamicValues().onSuccess(dynamicValues::update)
}
