/*
 * Header names describing the app, SDK version, platform, locale, device model, OS version and
 * config region; all but the environment type carry the zt- prefix.
 */
package net.dorletia.app.zetacore.constants

internal object ZTCommonHeaderName {
    // Up Streaming Headers
    const val APP_ENV_TYPE = "app_env_type"
    const val APP_INSTANCE_ID = "zt-app-instance-id"
    const val APP_ID = "zt-app-id"
    const val SDK_VERSION = "zt-sdk-version"
    const val PLATFORM = "zt-platform"
    const val LOCALE = "zt-locale"
    const val DEVICE_MODEL = "zt-device-model"
    const val OS_VERSION = "zt-os-version"
    const val REGION = "zt-config-region"
}
