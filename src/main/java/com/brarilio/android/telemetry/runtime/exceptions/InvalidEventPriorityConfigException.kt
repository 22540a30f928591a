package com.brarilio.android.telemetry.runtime.exceptions

/**
 * To be thrown when the event priority configuration is invalid.
 */
public class InvalidEventPriorityConfigException : RuntimeException("Invalid event priority configuration")
