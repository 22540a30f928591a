package com.brarilio.calsadex.sdui.dynamictext.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private const val TICK_MS = 1_000L

/**
 * The text of [model] with its countdown, emitted again each time the shown seconds change, until
 * the expiration has passed; the last value shows no time left and the flow then completes, so a
 * passed countdown costs nothing.
 */
internal fun dynamicTextCountdownFlow(model: DynamicTextUiModel, textValue: String): Flow<String> = flow {
    val expiration = model.countdownExpirationTimeMs
    while (true) {
        val now = System.currentTimeMillis()
        emit(computeDisplayText(model, textValue, now))
        if (expiration == null || expiration <= now) break
        // Waits to the next whole second of the time left, where the shown value changes.
        val untilNextSecond = ((expiration - now) % TICK_MS).takeIf { it > 0 } ?: TICK_MS
        delay(untilNextSecond)
    }
}
