/*
 * Registers a test Label component and a test sheet action once for the class. It then feeds
 * MosaicPageParser JSON pages and checks the models and actions it returns, and the exception for
 * an unreadable required component. It also checks that the renderer passes a dispatched action to
 * actionCallbackV2. The registrations go into shared registries (LegoParserRegistry, SduiRegistry,
 * SduiActionRegistry), so they hold for every test in the class.
 */
package com.brarilio.android.lego2.framework.v2.parser

import com.brarilio.android.lego2.framework.v2.model.domain.base.LegoComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.mosaic.session.SessionManager
import com.brarilio.android.sdui.Optionality
import com.brarilio.android.sdui.SduiComponentMapper
import com.brarilio.android.sdui.SduiRegistry
import com.brarilio.android.sdui.SduiUiModel
import com.brarilio.android.sdui.actions.SduiAction
import com.brarilio.android.sdui.actions.SduiActionRegistry
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test

/**
 * The rules the SDUI screens rest on: a page's components become the registered models with their
 * actions, optional components that cannot be read are left out while required ones fail the page,
 * and the actions reach the screen's callback.
 */
class MosaicPageParserTest {

    /**
     * The model LabelMapper builds. As a data class it compares by value, which lets the tests
     * compare whole lists of expected models.
     */
    private data class LabelModel(
        override val id: String,
        override val contentType: String,
        override val optionality: Optionality,
        val text: String,
    ) : SduiUiModel

    /**
     * Built by the factory registered for "test.open_sheet", with the group name read from the
     * action's data.
     */
    private data class OpenSheetAction(override val type: String, val groupName: String) : SduiAction

    private object LabelMapper : SduiComponentMapper {
        /**
         * Gives a model only when the parsed content is a String, and null otherwise.
         */
        override fun map(component: LegoComponent<*>) =
            (component.content as? String)?.let { LabelModel(component.id, component.type, component.optionality, it) }
    }

    @Test
    fun `page components map to models with their actions, unreadable optional ones are left out`() {
        // Of the three main components, "fancy" has an unregistered type and no "optional" key, so
        // it is dropped. The id-less Label is kept. The "test.unknown" action is dropped too.
        val page = MosaicPageParser.parse(
            """
            {"id": "bootstrap", "groups": [
              {"name": "main", "components": [
                {"id": "title", "type": "Label", "optional": false, "data": {"text": "Hello"},
                 "actions": [
                   {"type": "cx.common.deep_link_navigate", "data": {"path": "storefrontapp://rewards"}},
                   {"type": "test.open_sheet", "data": {"groupName": "learn_more_sheet"}},
                   {"type": "test.unknown"}
                 ]},
                {"id": "fancy", "type": "NotRegistered", "data": {}},
                {"type": "Label", "data": {"text": "No id"}}
              ]},
              {"name": "learn_more_sheet", "components": [],
               "slots": {"top": [{"id": "head", "type": "Label", "data": {"text": "Top"}}]}}
            ]}
            """.trimIndent(),
        )

        assertEquals("bootstrap", page.id)
        assertEquals(listOf("main", "learn_more_sheet"), page.groups.map { it.name })
        val main = page.groups[0].components
        // "main-2" is the group name plus the component's index 2, counting the dropped "fancy" at
        // 1. Components without "optional" default to Optional; only "title", which says false, is
        // Required.
        assertEquals(
            listOf(
                LabelModel("title", "Label", Optionality.Required, "Hello"),
                LabelModel("main-2", "Label", Optionality.Optional, "No id"),
            ),
            main.map { it.model },
        )
        // The two known actions stay in their JSON order. The else branch maps anything unexpected
        // to an empty string, which would fail the comparison.
        assertEquals(
            listOf(
                DeepLinkNavigateAction.TYPE to "storefrontapp://rewards",
                "test.open_sheet" to "learn_more_sheet",
            ),
            main[0].actions.map { mosaicAction ->
                when (val action = mosaicAction.action) {
                    is DeepLinkNavigateAction -> action.type to action.data.path
                    is OpenSheetAction -> action.type to action.groupName
                    else -> action.type to ""
                }
            },
        )
        // Slot components are parsed like group components and kept under their slot name.
        assertEquals(listOf("head"), page.groups[1].slots.getValue("top").map { it.model.id })
    }

    @Test
    fun `a required component that cannot be read fails the page`() {
        // Unlike the optional "fancy" above, "optional": false makes the same unreadable type
        // throw instead of being dropped.
        assertThrows(MosaicParseException::class.java) {
            MosaicPageParser.parse(
                """{"id": "p", "groups": [{"name": "main", "components": [{"id": "x", "type": "NotRegistered", "optional": false}]}]}""",
            )
        }
    }

    @Test
    fun `actions dispatched by the renderer reach the screen's callback`() {
        val received = mutableListOf<MosaicAction>()
        // The renderer is built from a session and the callback only; no page is parsed, so this
        // test covers just the path from dispatch to the callback.
        val renderer = MosaicComposeRenderer.Builder(
            session = SessionManager.createSession("parser-test"),
            actionCallbackV2 = { received += it },
        ).build()
        val action = MosaicAction(OpenSheetAction("test.open_sheet", "learn_more_sheet"))

        renderer.dispatch(action)

        // Exactly one action arrives, equal to the one dispatched.
        assertEquals(listOf(action), received)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun registerTestTypes() {
            // The Label parser turns a component's data into the string under "text"; getValue
            // throws when the key is missing.
            LegoParserRegistry.register("Label") { data -> data.getValue("text").jsonPrimitive.content }
            SduiRegistry.getInstance().register(LabelMapper, SduiUiModel::class)
            SduiActionRegistry.register("test.open_sheet") { type, data ->
                OpenSheetAction(type, data.getValue("groupName").jsonPrimitive.content)
            }
        }
    }
}
