package com.calsadex.domain.model.menu

/** A menu category ("Burgers") with its items in menu order. */
data class CategoryDomain(
    val id: String,
    val name: String,
    val items: List<MenuItemDomain> = emptyList(),
)
