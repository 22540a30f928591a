/*
 * Gathers device, app and connectivity facts as strings for reporting. getDeviceDetails is the
 * main entry point. It combines the Build properties with the version, notification-permission and
 * network helpers into a map that allows null values. It then copies only the non-null entries
 * into the map it returns. formatDateToIso is unrelated to the rest and turns an epoch-millisecond
 * value into a UTC timestamp string.
 */
package net.dorletia.app.zetacore.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import net.dorletia.app.zetacore.logger.ZTLogLevel
import net.dorletia.app.zetacore.logger.ZTLogger

object ZTDeviceUtil {
	val deviceSdkVersion: Int
		get() = Build.VERSION.SDK_INT
	val deviceModel: String
		get() = Build.MODEL
	val deviceManufacturer: String
		get() = Build.MANUFACTURER

	fun getAppVersionName(context: Context): String {
		return try {
			// Looks up this app's own package. If the lookup throws NameNotFoundException, an
			// error is logged and "" is returned. A null versionName also becomes "".
			val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
			packageInfo.versionName ?: ""
		} catch (e: PackageManager.NameNotFoundException) {
			ZTLogger.log(ZTLogLevel.ERROR, message = "App version fetching error")
			""
		}
	}

	fun getAppVersionCode(context: Context): Number {
		return try {
			val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)

			// Below API 28 the deprecated Int versionCode is read, and from API 28 the Long
			// longVersionCode is read. This is why the return type is Number.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				@Suppress("DEPRECATION")
				packageInfo.versionCode
			} else {
				packageInfo.longVersionCode
			}
		} catch (e: PackageManager.NameNotFoundException) {
			ZTLogger.log(ZTLogLevel.ERROR, message = "App version fetching error")
			// This fallback is a Long even though the API-28-and-below branch yields an Int.
			1L
		}
	}

	fun getApplicationId(context: Context): String {
		val applicationInfo = context.applicationInfo
		return applicationInfo.packageName
	}

	fun getDeviceDetails(context: Context): MutableMap<String, String> {
		val locale = Locale.getDefault()
		val tz = TimeZone.getDefault()
		val appId = context.packageName

		// Notification permissions
		val isNotificationPermissionGranted = isNotificationPermissionGranted(context)
		// App version
		val appVersionString = getAppVersionName(context)
		val appVersionCode = getAppVersionCode(context)

		val model = deviceModel
		val manufacturer = deviceManufacturer
		val osVersion = deviceSdkVersion

		// Carrier name, empty when not available
		val networkOperatorName = context.getSystemService(Context.TELEPHONY_SERVICE).let {
			// If the service is not a TelephonyManager, the result is "unknown". An empty operator
			// name stays empty here and is removed later by takeIf.
			it as? TelephonyManager
		}?.networkOperatorName ?: "unknown"

		// Connection type
		val connectionType = getNetworkName(context)

		// Values are nullable so that carrier can be null. For example, an operator name of ""
		// maps to null and the "carrier" key is left out of the result. build_version is the
		// version code as text, so 1L becomes "1".
		val details = mutableMapOf<String, String?>(
			"locale" to ZTSystem.getDeviceLocale(),
			"time_zone" to tz.id,
			"platform" to "Android",
			"app_id" to appId,
			"sdk_version" to "0.2.1",
			"notification_permissions" to if (isNotificationPermissionGranted) "authorized" else "not_authorized",
			"app_version" to appVersionString,
			"build_version" to appVersionCode.toString(),
			"device_model" to model,
			"device_manufacturer" to manufacturer,
			"os_version" to osVersion.toString(),
			"carrier" to networkOperatorName.takeIf { it.isNotEmpty() },
			"connection_type" to connectionType,
		)

		// Only entries with non-null values survive, so a missing value drops its key instead of
		// appearing as an empty string.
		val keyValuePairsWithNonNull = mutableMapOf<String, String>()
		details.forEach {
			if (it.value != null) {
				// safely cast value
				keyValuePairsWithNonNull[it.key] = it.value as String
			}
		}
		return keyValuePairsWithNonNull
	}

	/**
	 * This method will convert the date to ISO format. We should only use this method for date/times provided in milliseconds.
	 * @param dateInMillis The date/time in milliseconds.
	 * @return The date/time in ISO format, or an empty string if [dateInMillis] is not positive.
	 */
	fun formatDateToIso(dateInMillis: Long): String {
		// Zero and negative inputs return "" and no timestamp is produced.
		if (dateInMillis > 0) {
			// A new formatter is built on each call. Its output is always UTC with three-digit
			// milliseconds and a literal Z, so 1500 ms past the epoch ends in ":01.500Z".
			val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
			dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
			return dateFormatter.format(Date(dateInMillis))
		} else {
			return ""
		}
	}

	fun isNotificationPermissionGranted(context: Context): Boolean {
		// Before API 33 there is no runtime permission for posting notifications, so the answer is
		// always true.
		return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			true
		} else {
			ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
		}
	}

	fun getNetworkName(context: Context): String {
		// This value is returned when there is no ConnectivityManager, no active network or no
		// capabilities. It is also returned when the active network is neither Wi-Fi nor cellular.
		var result = "no_network"
		val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

		// For Android 6.0 (API 23) and above
		val activeNetwork = cm?.activeNetwork
		activeNetwork?.let {
			val networkCapabilities = cm?.getNetworkCapabilities(activeNetwork)
			networkCapabilities?.let { capabilities ->
				if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					result = "wifi"
				} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					result = "mobile_data"
				}
			}
		}
		return result
	}
}
