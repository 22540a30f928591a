/*
 * Argument keys for passing in-app web view configuration and a web URL.
 */
package net.dorletia.app.zetacore.constants

object ZTArgumentConstants {
    const val IN_APP_WEB_VIEW_CONFIG = "in-app_web_view_config"
    const val ARG_WEB_URL = "web_url"
}
