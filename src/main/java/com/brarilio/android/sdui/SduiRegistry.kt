package com.brarilio.android.sdui

import com.brarilio.android.lego2.framework.v2.model.domain.base.LegoComponent
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * The mappers and catalogs the app registers at start: the page parser asks the mappers for each
 * component's model, the renderer asks the catalogs for its composable. Each is registered for a
 * model type and only handles models of that type.
 */
class SduiRegistry private constructor() {

    private val mappers = CopyOnWriteArrayList<Registration<SduiComponentMapper>>()
    private val catalogs = CopyOnWriteArrayList<Registration<SduiComponentCatalog>>()

    /**
     * A second registration of the same mapper class replaces the first, so an application that is
     * created again in the same process (as under tests) does not stack duplicates.
     */
    fun register(mapper: SduiComponentMapper, modelType: KClass<out SduiUiModel>) {
        mappers.replace(Registration(mapper, modelType))
    }

    fun register(catalog: SduiComponentCatalog, modelType: KClass<out SduiUiModel>) {
        catalogs.replace(Registration(catalog, modelType))
    }

    /** The model of the first mapper that maps [component] to its registered type, or null. */
    fun map(component: LegoComponent<*>): SduiUiModel? = mappers.firstNotNullOfOrNull { registration ->
        registration.handler.map(component)?.takeIf { registration.modelType.isInstance(it) }
    }

    /** The composable of the first catalog registered for [model]'s type that draws it, or null. */
    fun composableFor(model: SduiUiModel): SduiComposable? = catalogs.firstNotNullOfOrNull { registration ->
        if (registration.modelType.isInstance(model)) registration.handler.find(model) else null
    }

    private fun <T : Any> CopyOnWriteArrayList<Registration<T>>.replace(registration: Registration<T>) {
        removeAll { it.handler::class == registration.handler::class }
        add(registration)
    }

    private class Registration<T : Any>(val handler: T, val modelType: KClass<out SduiUiModel>)

    companion object {
        private val instance = SduiRegistry()

        @JvmStatic
        fun getInstance(): SduiRegistry = instance
    }
}
