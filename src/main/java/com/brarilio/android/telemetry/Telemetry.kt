package com.brarilio.android.telemetry

/**
 * The in-house telemetry library's entry point, provided by the app's AppModule. Nothing in the
 * compiled app reads from it yet; the Iguazu event uploader that would is not in the build.
 */
class Telemetry
