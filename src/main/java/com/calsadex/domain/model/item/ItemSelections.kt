package com.calsadex.domain.model.item

import com.calsadex.domain.model.ItemInstructionDomain

/**
 * What the user has chosen for one menu item: the item quantity, the special instruction and the
 * chosen options as a tree. [root] stands for the item; its children are the top-level options and
 * each option's children are the options chosen in its own extras (a sauce's amount).
 *
 * Callers use the update functions in two ways: builders fill a fresh selection and ignore the
 * result, while view models put the result into their state. So every update changes this
 * selection in place and also returns a separate copy of the new state. The copy is a new
 * instance, and selections compare by identity, so a state holding the copy always differs from
 * the state before and StateFlow and Compose see the change.
 */
class ItemSelections(
    val itemId: String,
) {
    val root: ItemSelectionNode = ItemSelectionNode(optionId = itemId, extraId = "", quantity = 1)

    var quantity: Int = 1
        private set

    var instruction: ItemInstructionDomain = ItemInstructionDomain("")
        private set

    /**
     * Sets the quantity of [optionId] in [extraId] under [parentOptionId] (the item itself when
     * null). A quantity of 0 or less removes the option with everything chosen below it; a new
     * option is added after the ones already chosen. A parent that is not selected leaves the
     * selection unchanged, since nested choices only exist below a chosen option.
     */
    fun updateOption(extraId: String, optionId: String, quantity: Int, parentOptionId: String?): ItemSelections {
        val parent = if (parentOptionId == null) root else findNode(root, parentOptionId)
        if (parent != null) {
            val existing = parent.mutableChildren.firstOrNull { it.optionId == optionId }
            when {
                quantity <= 0 -> existing?.let { parent.mutableChildren.remove(it) }
                existing != null -> existing.quantity = quantity
                else -> parent.mutableChildren.add(ItemSelectionNode(optionId, extraId, quantity))
            }
        }
        return copy()
    }

    /** The chosen option with this id anywhere in the tree, or null when it is not chosen. */
    fun getOption(optionId: String): ItemSelectionNode? = findNode(root, optionId)

    /** Removes the option with this id, wherever it is, together with its nested choices. */
    fun removeOption(optionId: String): ItemSelections {
        removeNode(root, optionId)
        return copy()
    }

    fun updateQuantity(quantity: Int): ItemSelections {
        this.quantity = quantity
        return copy()
    }

    fun updateInstruction(instruction: ItemInstructionDomain): ItemSelections {
        this.instruction = instruction
        return copy()
    }

    /** A deep copy, so later changes to either selection do not reach the other. */
    fun copy(): ItemSelections {
        val copy = ItemSelections(itemId)
        copy.quantity = quantity
        copy.instruction = instruction
        root.children.forEach { copy.root.mutableChildren.add(it.deepCopy()) }
        return copy
    }

    override fun toString(): String =
        "ItemSelections(itemId=$itemId, quantity=$quantity, instruction=${instruction.text}, " +
            "options=${root.children})"

    private fun findNode(node: ItemSelectionNode, optionId: String): ItemSelectionNode? {
        for (child in node.children) {
            if (child.optionId == optionId) return child
            findNode(child, optionId)?.let { return it }
        }
        return null
    }

    private fun removeNode(node: ItemSelectionNode, optionId: String): Boolean {
        val index = node.mutableChildren.indexOfFirst { it.optionId == optionId }
        if (index >= 0) {
            node.mutableChildren.removeAt(index)
            return true
        }
        return node.mutableChildren.any { removeNode(it, optionId) }
    }
}

/** One chosen option in an [ItemSelections] tree, with the options chosen below it. */
class ItemSelectionNode internal constructor(
    val optionId: String,
    val extraId: String,
    quantity: Int,
) {
    var quantity: Int = quantity
        internal set

    internal val mutableChildren: MutableList<ItemSelectionNode> = mutableListOf()

    val children: List<ItemSelectionNode>
        get() = mutableChildren

    fun toSelectedOptionDomain(): SelectedOptionDomain = SelectedOptionDomain(optionId, extraId, quantity)

    internal fun deepCopy(): ItemSelectionNode {
        val copy = ItemSelectionNode(optionId, extraId, quantity)
        children.forEach { copy.mutableChildren.add(it.deepCopy()) }
        return copy
    }

    override fun toString(): String =
        "$optionId*$quantity" + if (children.isEmpty()) "" else children.toString()
}
