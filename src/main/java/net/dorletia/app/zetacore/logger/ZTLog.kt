package net.dorletia.app.zetacore.logger

/**
 * Console output that ZTLogger writes to, one method per level.
 */
interface ZTLog {
    fun d(tag: String, message: String)
    fun i(tag: String, message: String)
    fun w(tag: String, message: String)
    fun e(tag: String, message: String)
    fun v(tag: String, message: String)
}
