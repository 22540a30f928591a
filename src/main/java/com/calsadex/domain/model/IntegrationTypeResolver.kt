package com.calsadex.domain.model

/**
 * Turns the integration type named in the build configuration ("INTEGRATION_TYPE_BUSINESS") into
 * an [IntegrationType]. Both the prefixed and the bare name are accepted, case-insensitively; an
 * unknown name falls back to [IntegrationType.BUSINESS], the only integration the app ships.
 */
class IntegrationTypeResolver {

    fun resolve(value: String): IntegrationType {
        val name = value.trim().uppercase().removePrefix(PREFIX)
        return IntegrationType.entries.firstOrNull { it.name == name } ?: IntegrationType.BUSINESS
    }

    private companion object {
        const val PREFIX = "INTEGRATION_TYPE_"
    }
}
