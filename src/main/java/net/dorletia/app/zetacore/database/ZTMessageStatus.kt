/*
 * Message lifecycle states; queries match the name NEW.
 */
package net.dorletia.app.zetacore.database

enum class ZTMessageStatus {
    NEW,
    READ,
    DISMISSED
}
