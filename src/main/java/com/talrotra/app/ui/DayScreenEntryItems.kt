/*
 * Draws one entry row for each list index and sends row clicks to the edit callback.
 */
package com.talrotra.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talrotra.app.data.Entry

private class DayScreenEntryItems(
  private val entries: List<Entry>,
  private val symbol: String,
  private val onEdit: (Entry) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

  @Composable
  override fun invoke(itemScope: LazyItemScope, index: Int) {
    val entry = entries[index]
    // The click lambda captures this row's entry, so onEdit receives the entry that was tapped.
    EntryRow(e = entry, symbol = symbol, onClick = { onEdit(entry) })
  }

}
