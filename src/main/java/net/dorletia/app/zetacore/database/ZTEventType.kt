/*
 * Cache row kinds; the DAO queries hard-code these exact names.
 */
package net.dorletia.app.zetacore.database

enum class ZTEventType {
    USER_PROPERTY,
    USER_NEW_SESSION,
    EVENT,
    COMMUNICATION_TRACKER_EVENT
}
