package com.calsadex.feature.splitexperience.presentation

import android.webkit.JsResult
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Answers a page's alert or confirm exactly once. A dialog can report both a button and its
 * dismissal, and a [JsResult] answered twice throws inside the web view.
 */
class JsResultGuard(private val result: JsResult) {

    private val answered = AtomicBoolean(false)

    fun confirm() {
        if (answered.compareAndSet(false, true)) result.confirm()
    }

    fun cancel() {
        if (answered.compareAndSet(false, true)) result.cancel()
    }
}
