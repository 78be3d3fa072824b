/*
 * Draws one day row for each index, looking up that day's summary to get its sales and cost
 * totals, and sends a click on the row to the day callback.
 */
package com.talrotra.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talrotra.app.data.DaySummary

private class HistoryScreenDayItems(
  private val days: List<Long>,
  private val byDay: Map<Long, DaySummary>,
  private val symbol: String,
  private val onDayClick: (Long) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

  @Composable
  override fun invoke(itemScope: LazyItemScope, index: Int) {
    val day = days[index]
    val summary = byDay[day]
    // A day missing from byDay, or a summary with no totals, shows 0 sales and 0 cost instead of
    // failing.
    val sales = summary?.totals?.salesCents ?: 0L
    val cost = summary?.totals?.costCents ?: 0L
    DayRow(
      day = day,
      sales = sales,
      cost = cost,
      symbol = symbol,
      onClick = { onDayClick(day) },
    )
  }

}
