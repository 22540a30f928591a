/*
 * Holds optional text and layout styling for in-app message views, with every field defaulting to
 * null so a style can set only some attributes.
 */
package net.dorletia.app.zetacore.inappmessage.model

import android.text.TextUtils

data class ZTStyle(
  val textSize: Float? = null,
  val textColor: String? = null,
  val fontFamily: String? = null,
  val textStyle: Int? = null,
  val letterSpacing: Float? = null,
  val lineHeight: Float? = null,
  val textAlignment: Int? = null,
  val backgroundColor: String? = null,
  val padding: Int? = null,
  val maxLines: Int? = null,
  val ellipsize: TextUtils.TruncateAt? = null
) {
}
