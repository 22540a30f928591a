package com.brarilio.android.core

/**
 * The value of an [Outcome] that carries nothing but success. It is Unit, so a block that ends in
 * a statement (as [com.calsadex.lib.common.bindingOutcome] blocks do) yields an `Outcome<Empty>`.
 */
typealias Empty = Unit
