package com.brarilio.calsadex.features.signup.presentation

import androidx.annotation.DrawableRes
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.calsadex.R

/** How much of the screen the sign-up header image takes. */
enum class HeaderImageSize {
    FULL_SIZE,
    REGULAR,
}

/** The sign-up (onboarding) screen; the first six fields are passed by position in previews. */
data class SignupUiState(
    val loading: Boolean = false,
    val headerImageUrl: String = "",
    val headerText: String = "",
    val subtitleText: String = "",
    val primaryCtaText: String = "",
    val signUpCtaText: String = "",
    val shouldShowLWDDButton: Boolean = false,
    val shouldShowSignUpButton: Boolean = false,
    val headerImageSize: HeaderImageSize = HeaderImageSize.REGULAR,
    @DrawableRes val headerImageRes: Int = R.drawable.signup_header,
)

/** Previews the sign-up screen on a large phone. */
@Preview(name = "Large phone", device = "spec:width=412dp,height=915dp", showBackground = true)
annotation class DsThemePreviewLarge

/** Previews a component in dark mode. */
@Preview(name = "Dark", uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES, showBackground = true)
annotation class PreviewDark
