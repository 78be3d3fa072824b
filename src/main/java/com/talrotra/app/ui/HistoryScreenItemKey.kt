/*
 * Turns an index into the key of the item stored there.
 */
package com.talrotra.app.ui

private class HistoryScreenItemKey<T>(
  private val items: List<T>,
  private val key: (T) -> Any,
) : (Int) -> Any {

  override fun invoke(index: Int): Any = key(items[index])

}
