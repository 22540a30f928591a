package com.brarilio.android.dls.fields

/**
 * What a [TextInputView.Behavior] does with the end icon. The view builds a fresh delegate each
 * time its behavior is set, right after it has cleared the end icon and its click listener.
 */
internal interface TextFieldBehaviorDelegate {
    /** Sets up the end icon and its click handling on [view]. */
    fun initialize(view: TextInputView)

    /** Brings the end icon up to date after [view] changed something the delegate shows. */
    fun invalidate(view: TextInputView)
}
