package com.calsadex.lib.util

import java.text.NumberFormat

/** The number with the locale's grouping, e.g. 1400 as "1,400" in English. */
fun Int.displayFormat(): String = NumberFormat.getIntegerInstance().format(this)
