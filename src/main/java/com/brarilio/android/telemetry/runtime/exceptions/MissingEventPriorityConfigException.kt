package com.brarilio.android.telemetry.runtime.exceptions

/**
 * To be thrown when enableTelemetryRuntimeControl() is called before the event priority config is defined.
 */
public class MissingEventPriorityConfigException : RuntimeException("Missing event priority configuration. Try calling enableTelemetryRuntimeControl() after the event priority config is defined.")
