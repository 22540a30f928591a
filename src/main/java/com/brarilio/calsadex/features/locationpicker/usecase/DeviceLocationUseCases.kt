package com.brarilio.calsadex.features.locationpicker.usecase

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.lib.common.bindingOutcome
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Whether the user has let the app read the device location, coarse or fine. */
class IsLocationPermissionGrantedUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    operator fun invoke(): Boolean =
        LOCATION_PERMISSIONS.any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    companion object {
        val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }
}

/**
 * The device's most recent known location, from the platform location service, or null when no
 * provider has one yet or the permission is missing. The last known fix is enough to search stores
 * and spares the battery a live fix.
 */
class GetCurrentLocationUseCase @Inject constructor(
    private val locationManager: LocationManager,
    private val isLocationPermissionGranted: IsLocationPermissionGrantedUseCase,
) {
    suspend operator fun invoke(): Outcome<Location?> = bindingOutcome {
        if (!isLocationPermissionGranted()) return@bindingOutcome null
        // The permission was checked just above; the platform still wants the call guarded.
        @Suppress("MissingPermission")
        locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }
}

/**
 * The addresses at a point, nearest first, from the platform geocoder, so the location picker can
 * offer the device location as an address. Each keeps the point's coordinates for the store search.
 */
class GetAddressesFromLocationUseCase @Inject constructor(
    private val geocoder: Geocoder,
) {
    suspend operator fun invoke(location: Location): Outcome<List<AddressDomain>> = bindingOutcome {
        // The blocking geocoder call is deprecated from API 33 but is the one every API level has.
        @Suppress("DEPRECATION")
        val found = withContext(Dispatchers.IO) {
            geocoder.getFromLocation(location.latitude, location.longitude, MAX_RESULTS)
        }.orEmpty()
        found.mapIndexed { index, address ->
            AddressDomain(
                addressId = "$CURRENT_LOCATION_ID_PREFIX$index",
                streetAddress = listOfNotNull(address.subThoroughfare, address.thoroughfare).joinToString(" ")
                    .ifBlank { address.getAddressLine(0).orEmpty() },
                city = address.locality.orEmpty(),
                state = address.adminArea.orEmpty(),
                zipCode = address.postalCode.orEmpty(),
                country = address.countryCode.orEmpty(),
                userLatitude = location.latitude.toString(),
                userLongitude = location.longitude.toString(),
            )
        }
    }

    companion object {
        private const val MAX_RESULTS = 5

        /** Ids of addresses found at the device location; the back end's address book has none. */
        const val CURRENT_LOCATION_ID_PREFIX = "current-location-"
    }
}
