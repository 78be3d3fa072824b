/*
 * Turns a list index into that item's content type, using the supplied per-item function.
 */
package com.talrotra.app.ui

private class DayScreenItemContentType<T>(
  private val items: List<T>,
  private val contentType: (T) -> Any?,
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? = contentType(items[index])

}
