package com.calsadex.lib.util

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

// The lines of an error's detail view that support asks for. Callers use both the function and
// the extension form, so each exists twice; the JVM names keep the two apart.

private val debugTimestampFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z", Locale.US)

@JvmName("formatDebugInfoOf")
fun formatDebugInfo(datetime: ZonedDateTime): String = "Time: ${datetime.format(debugTimestampFormatter)}"

fun ZonedDateTime.formatDebugInfo(): String = formatDebugInfo(datetime = this)

@JvmName("formatDeviceIdOf")
fun formatDeviceId(deviceId: String): String = "Device ID: $deviceId"

fun String.formatDeviceId(): String = formatDeviceId(deviceId = this)
