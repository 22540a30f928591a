package com.calsadex.domain.usecase.lwdd

import android.content.Context
import android.content.pm.PackageManager
import com.brarilio.android.core.Outcome
import com.calsadex.domain.repositorycontract.LwDDRepository
import com.calsadex.lib.analytic.core.AnalyticEvent
import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticEventType
import com.calsadex.lib.analytic.core.LogAnalyticEventSink
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The route the external login started from; empty when none was stored. */
class GetLwDDSourceUseCase @Inject constructor(
    private val lwDDRepository: LwDDRepository,
) {
    suspend operator fun invoke(): Outcome<String> = lwDDRepository.getSource()
}

/** Whether the login should only pop back to where it started. */
class GetLwDDReturnToSourceUseCase @Inject constructor(
    private val lwDDRepository: LwDDRepository,
) {
    suspend operator fun invoke(): Outcome<Boolean> = lwDDRepository.getReturnToSource()
}

/** Remembers that the user closed the external login without signing in. */
class SetLwDDOnCancelUseCase @Inject constructor(
    private val lwDDRepository: LwDDRepository,
) {
    suspend operator fun invoke(value: Boolean): Outcome<Unit> = lwDDRepository.setCanceled(value)
}

class GetLwDDOnCancelUseCase @Inject constructor(
    private val lwDDRepository: LwDDRepository,
) {
    suspend operator fun invoke(): Outcome<Boolean> = lwDDRepository.isCanceled()
}

/** Logs that a sheet showed the "log in with DoorDash" button. */
class LogLwDDButtonViewUseCase internal constructor(
    private val getLwDDTraceIdUseCase: GetLwDDTraceIdUseCase,
    private val sink: AnalyticEventSink,
) {

    @Inject
    constructor(getLwDDTraceIdUseCase: GetLwDDTraceIdUseCase) : this(getLwDDTraceIdUseCase, LogAnalyticEventSink)

    suspend operator fun invoke() {
        val traceId = getLwDDTraceIdUseCase().getOrNull().orEmpty()
        sink.send(AnalyticEvent(AnalyticEventType.Action, "lwdd_button_view", mapOf("trace_id" to traceId)))
    }
}

/** Whether the DoorDash consumer app is installed, which the sign-in sheet's analytics report. */
class DetectDoorDashCxAppUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    operator fun invoke(): Boolean =
        try {
            context.packageManager.getPackageInfo(DOORDASH_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    private companion object {
        const val DOORDASH_PACKAGE = "com.dd.doordash"
    }
}
