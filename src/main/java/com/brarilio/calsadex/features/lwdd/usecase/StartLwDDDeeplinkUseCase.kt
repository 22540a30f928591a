/*
 * Records where the LwDD flow came from, builds a web link carrying OAuth-style parameters, and
 * opens it with an ACTION_VIEW intent. invoke stores the source first, then asks
 * createLwDDDeeplink for the URL, which pulls the client ID from app metadata, the trace ID from
 * its own use case, and a state string derived from that trace ID. The result is an Outcome, and
 * any failure is logged at debug level afterward.
 */
package com.brarilio.calsadex.features.lwdd.usecase

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brarilio.android.core.Empty
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.BuildConfig
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDTraceIdUseCase
import com.calsadex.domain.usecase.lwdd.SetLwDDSourceUseCase
import com.calsadex.lib.common.bindingOutcome
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject
import java.net.URLEncoder
import org.json.JSONObject
import timber.log.Timber

class StartLwDDDeeplinkUseCase @Inject constructor(
    @ApplicationContext private val context: Context,

    private val getAppMetadataUseCase: GetAppMetadataUseCase,
    private val setLwDDSourceUseCase: SetLwDDSourceUseCase,
    private val getLwDDTraceIdUseCase: GetLwDDTraceIdUseCase,
    private val createLwddStateStringUseCase: CreateLwddStateStringUseCase,
) {
    suspend operator fun invoke(
        source: String?,
        returnToSource: Boolean = false
    ): Outcome<Empty> = bindingOutcome {
        // The source is saved before the link is built, so it is already recorded when building or
        // opening the link fails afterward.
        setLwDDSourceUseCase(source, returnToSource).bind()
        val deeplinkUrl = createLwDDDeeplink()
        // Started from the application context, which has no task of its own to start it in.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }.also { outcome ->
        // Logs the failure, or the throwable of a success without a value
        if (outcome.getOrNull() == null || outcome is Outcome.Failure) {
            val error = when (outcome) {
                is Outcome.Failure -> outcome.error
                is Outcome.Success -> outcome.throwable
            }
            Timber.d(error)
        }
    }

    private suspend fun createLwDDDeeplink(): String {
        // The client ID and the trace ID are both required: if either is missing, this throws
        // instead of returning a link without it.
        val clientId =
            getAppMetadataUseCase().getOrNull()?.clientId
                ?: throw IllegalArgumentException("Client ID not found")
        val traceId = getLwDDTraceIdUseCase().getOrNull() ?: throw IllegalArgumentException("Trace ID not found")
        // Unlike the IDs, a missing state does not stop the link, and the state key is still sent.
        val state = createLwddStateStringUseCase(traceId).getOrNull() ?: ""
        val jsonObject =
            JSONObject().apply {
                put("client_id", clientId)
                // The manifest's deep link and the NavHost's LwDD route are built from the same base.
                put("redirect_uri", "${BuildConfig.OAUTH_BASE_URL}/redirect")
                put("prompt", "consent")
                put("scope", "profile")
                put("response_type", "code")
                put("trace_id", traceId)
                put("redirect_on_close", true)
                put("state", state)
            }

        // getString turns every value into text, so redirect_on_close appears as
        // "redirect_on_close=true". URLEncoder form-encodes keys and values, so a space becomes
        // "+" and "/" becomes "%2F".
        val queryString: String =
            jsonObject.keys().asSequence()
                .joinToString("&") {
                    URLEncoder.encode(it, "UTF-8") + "=" + URLEncoder.encode(jsonObject.getString(it), "UTF-8")
                }
        val deeplink = "https://www.brarilio.com/identity/oauth?$queryString"
        Timber.d("LwDD deeplink: $deeplink")
        return deeplink
    }
}
