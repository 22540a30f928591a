@file:JvmName("ZTResponseKt")

package net.dorletia.app.zetacore.network

/**
 * This extension function returns true if and only if response status of the http request is between [200,300)
 */
internal fun ZTResponse.isSuccess(): Boolean = status in 200 until 300
