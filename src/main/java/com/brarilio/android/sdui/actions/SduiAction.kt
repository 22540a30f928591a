package com.brarilio.android.sdui.actions

/**
 * Something a server-driven page asks the app to do when the user taps a component: navigate, open
 * a sheet, log an event. [type] is the name the page uses for it, such as
 * "cx.common.deep_link_navigate".
 */
interface SduiAction {
    val type: String
}
