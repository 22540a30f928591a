/*
 * Lists the contact subscription states, each paired with its lowercase string used in JSON.
 */
package net.dorletia.app.zetacore.user.model

enum class ZTContactSubscriptionStatus(val value: String) {
    NEW("new"),
    ACTIVE("active"),
    INACTIVE("inactive"),
    ;

    companion object {
        fun fromValue(value: String): ZTContactSubscriptionStatus? {
            // Case is ignored, so "Active" gives ACTIVE; unknown text gives null.
            return entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }
}
