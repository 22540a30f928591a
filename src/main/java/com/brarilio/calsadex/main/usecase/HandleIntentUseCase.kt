package com.brarilio.calsadex.main.usecase

import android.content.Intent
import android.net.Uri
import com.calsadex.lib.navigation.Navigator
import javax.inject.Inject
import timber.log.Timber

/**
 * Hands the link an intent carries to the NavHost, which opens the screen whose deep link matches
 * it: a check-in link, `maestro/rewards`, the LwDD OAuth return, or the link of a tapped
 * notification (the messaging SDK opens the app with its link as the intent's data, or only as an
 * extra when it starts the launcher). An intent without a link, such as the launcher's, changes
 * nothing.
 */
class HandleIntentUseCase @Inject constructor(
    private val navigator: Navigator,
) {

    suspend operator fun invoke(intent: Intent) {
        val link = intent.data ?: intent.getStringExtra(NOTIFICATION_DEEPLINK_EXTRA)?.let(Uri::parse) ?: return
        // The NavHost also opens the link of the activity's first intent by itself once its graph
        // is set. Taking the link out of the intent leaves this use case as the only one that
        // opens it, so the screen is not stacked twice.
        intent.data = null
        intent.removeExtra(NOTIFICATION_DEEPLINK_EXTRA)
        Timber.d("Opening link from intent: %s", link)
        navigator.navigate(link.toString())
    }

    private companion object {
        // Written by the messaging SDK on every notification it builds.
        const val NOTIFICATION_DEEPLINK_EXTRA = "com.zmp.android.deeplink"
    }
}
