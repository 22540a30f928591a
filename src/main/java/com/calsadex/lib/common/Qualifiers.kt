package com.calsadex.lib.common

import javax.inject.Qualifier

/** The dispatcher for CPU-bound work, injected so tests can replace it. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDispatcher

/** The device's identifier as a String, shown in error details for support. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DeviceId

/** A `() -> ZonedDateTime` clock in the device's time zone. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class CurrentLocalDateTime

/** A `() -> ZonedDateTime` clock in UTC. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class CurrentUtcDatTime
