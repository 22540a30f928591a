package com.brarilio.calsadex.features.oclreward.usecase

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.brarilio.calsadex.features.oclreward.analytics.OclRewardsAnalyticLogger
import com.brarilio.calsadex.features.oclreward.model.OclRewardUiState
import com.calsadex.domain.model.LocationPermissions
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

/** Granted when either location permission is: check-in only needs the approximate one. */
class GetLocationPermissionsUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    operator fun invoke(): LocationPermissions =
        if (LOCATION_PERMISSIONS.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            LocationPermissions.GRANTED
        } else {
            LocationPermissions.NOT_GRANTED
        }
}

/** Asks for both location permissions; the answer comes back through [OnAccessResultUseCase]. */
class RequestLocationPermissionsUseCase @Inject constructor() {
    operator fun invoke(launcher: ActivityResultLauncher<Array<String>>) {
        launcher.launch(LOCATION_PERMISSIONS)
    }
}

/**
 * Logs the user's answer for the flow that asked (check-in sheet or banner) and closes the
 * location sheet, whichever the answer: the banner stays until the screen reloads.
 */
class OnAccessResultUseCase @Inject constructor(
    private val analyticLogger: OclRewardsAnalyticLogger,
) {
    @Suppress("UnusedParameter")
    operator fun invoke(
        permissions: Map<String, Boolean>,
        context: Context,
        resolveFlow: () -> OclRewardsAnalyticLogger.PermissionFlow?,
        updateModal: (OclRewardUiState.Modal?) -> Unit,
    ) {
        val result = if (permissions.values.any { it }) {
            OclRewardsAnalyticLogger.PermissionResult.ENABLED
        } else {
            OclRewardsAnalyticLogger.PermissionResult.DISABLED
        }
        analyticLogger.logLocationPermissionResult(result = result, flow = resolveFlow())
        updateModal(null)
    }
}
