/*
 * Puts the prism TextField, inside PrismTheme, into a Robolectric activity and finds the
 * TextInputView it creates by walking the window's view tree. The tests then drive that view
 * directly. They check the binding both ways (Compose state into the view, typed text back into
 * the state), the clear-text end icon, and that the hook captured in nativeView hides the soft
 * keyboard. The value lives in a field, so a test can change it and read back what the field
 * reported.
 */
package com.brarilio.android.prism.compose.textfield

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.isVisible
import com.brarilio.android.dls.fields.TextInputView
import com.brarilio.android.dls.foundation.hideKeyboard
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.jalvivio.client.android.app.checkersandrallys.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The prism [TextField] hosting a real dls [TextInputView], set up as the location picker sets up
 * its address search field: a clear-text end icon and a hook that hides the keyboard.
 */
@RunWith(RobolectricTestRunner::class)
class TextFieldTest {

    /**
     * createEmptyComposeRule sets no content itself; the activity built in setUp supplies it. The
     * rule is used to wait for idle and to run on the UI thread.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * mutableStateOf makes a write from a test recompose TextField with the new value.
     */
    private var value by mutableStateOf("12 Main St")
    private var endIconClicks = 0
    /**
     * Replaced by nativeView once the view exists; before that, calling it does nothing.
     */
    private var clearFocus: () -> Unit = {}
    private lateinit var activity: ComponentActivity
    private lateinit var textInputView: TextInputView

    @Before
    fun setUp() {
        // ComponentActivity is not in the app's manifest, so it is built directly rather than
        // launched through an intent.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            PrismTheme {
                TextField(
                    value = value,
                    onValueChange = { value = it },
                    label = "Search for address",
                    prefixIconResId = R.drawable.ic_location_pin_enabled_line_24,
                    nativeView = { view: TextInputView ->
                        view.setOnEndIconClickListener {
                            endIconClicks++
                            view.setEndIcon(R.drawable.ic_close_24)
                        }
                        view.behavior = TextInputView.Behavior.CLEAR_TEXT
                        view.setEndIcon(R.drawable.ic_close_24)
                        clearFocus = { view.hideKeyboard() }
                    },
                )
            }
        }
        // waitForIdle lets the first composition create the native view before the tree is
        // searched; without it the search could come up empty and fail in checkNotNull.
        composeRule.waitForIdle()
        textInputView = activity.window.decorView.findTextInputView()
    }

    @Test
    fun showsTheValueAndReportsTyping() {
        assertEquals("12 Main St", textInputView.contentBinding.editText.text.toString())
        assertEquals("Search for address", textInputView.label)
        assertTrue(textInputView.contentBinding.labelTextView.isVisible)
        assertTrue(textInputView.contentBinding.startIconImageView.isVisible)

        // A write to the state reaches the view after recomposition.
        value = "34 Oak Ave"
        composeRule.waitForIdle()
        assertEquals("34 Oak Ave", textInputView.text)

        // Text set on the inner EditText must come back through onValueChange into value. The edit
        // runs on the UI thread, as view changes require.
        composeRule.runOnUiThread { textInputView.contentBinding.editText.setText("56 Elm") }
        composeRule.waitForIdle()
        assertEquals("56 Elm", value)
    }

    @Test
    fun endIconClearsTheText() {
        val endIcon = textInputView.contentBinding.endIconImageView
        assertTrue(endIcon.isVisible)

        // The click must clear both the view and the state, so clearing also goes through
        // onValueChange.
        composeRule.runOnUiThread { endIcon.performClick() }
        composeRule.waitForIdle()

        assertEquals("", textInputView.text)
        assertEquals("", value)
        // The location picker's own end-icon listener still runs after the behavior is set.
        assertEquals(1, endIconClicks)
    }

    @Test
    fun hidesTheKeyboard() {
        // The shadow of the system input method manager reports whether the soft keyboard is
        // shown.
        val inputMethodManager = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // Focusing the view must move focus to its inner EditText and bring up the keyboard; the
        // two asserts check this before clearFocus runs.
        composeRule.runOnUiThread { textInputView.requestFocus() }
        composeRule.waitForIdle()
        assertTrue(textInputView.contentBinding.editText.isFocused)
        assertTrue(inputMethodManager.isSoftInputVisible)

        composeRule.runOnUiThread { clearFocus() }
        composeRule.waitForIdle()
        assertFalse(inputMethodManager.isSoftInputVisible)
    }

    private fun View.findTextInputView(): TextInputView =
        checkNotNull(findTextInputViewOrNull()) { "No TextInputView in the window" }

    /**
     * A depth-first search that returns the first TextInputView found, so any later one in the
     * window is ignored.
     */
    private fun View.findTextInputViewOrNull(): TextInputView? = when (this) {
        is TextInputView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findTextInputViewOrNull() }
        else -> null
    }
}
