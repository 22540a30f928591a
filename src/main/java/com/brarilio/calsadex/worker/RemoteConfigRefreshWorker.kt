package com.brarilio.calsadex.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.calsadex.domain.repositorycontract.AppRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import timber.log.Timber

/**
 * Fetches the dynamic values from the back end at start and hands them to [DynamicValues], so the
 * flags read after it come from the merchant's configuration. A failed fetch is retried with the
 * backoff StorefrontApplication sets; until one succeeds the defaults stay in force.
 */
@HiltWorker
class RemoteConfigRefreshWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val appRepository: AppRepository,
    private val dynamicValues: DynamicValues,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result =
        when (val outcome = appRepository.getDynamicValues()) {
            is Outcome.Success -> {
                dynamicValues.update(outcome.result)
                Timber.d("Remote config refreshed: %d values", outcome.result.size)
                Result.success()
            }
            is Outcome.Failure -> {
                Timber.w(outcome.error, "Remote config refresh failed")
                Result.retry()
            }
        }
}
