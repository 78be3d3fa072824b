/*
 * Composables for browsing profit history by week or month and for viewing one day's entries.
 * HistoryScreen keeps the view mode and a separate start anchor for each mode in remembered state,
 * builds a Period from whichever anchor is active, queries the db for that range and groups the
 * results by day into clickable DayRow items. Tapping a row passes that day's start millis to
 * onDayClick, and DayScreen takes such a value to load and list that day's entries. Both screens
 * re-query only when their range or the caller's refreshKey changes, so the caller must change
 * refreshKey after any write for new data to appear.
 */
package com.talrotra.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrotra.app.data.DbHelper
import com.talrotra.app.data.Entry
import com.talrotra.app.data.EntryType
import com.talrotra.app.data.Settings
import com.talrotra.app.data.Totals
import com.talrotra.app.data.addDays
import com.talrotra.app.data.addMonths
import com.talrotra.app.data.dayStart
import com.talrotra.app.data.daysInMonth
import com.talrotra.app.data.fmtMoney
import com.talrotra.app.data.groupByDay
import com.talrotra.app.data.monthStart
import com.talrotra.app.data.totalsOf
import com.talrotra.app.data.weekStart
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// --- History / Week / Month ---

@Composable
fun HistoryScreen(
    db: DbHelper,
    settings: Settings,
    refreshKey: Int,
    modifier: Modifier = Modifier,
    onDayClick: (Long) -> Unit
) {
    // now is read on every recomposition, but the anchors below take it only on first composition,
    // so canNext and todayStart follow the clock while the shown period stays wherever the user
    // moved it.
    val now = System.currentTimeMillis()
    var mode by remember { mutableStateOf(PeriodMode.WEEK) }
    // Week and month each keep their own anchor, so switching mode and back returns to the period
    // last viewed in that mode.
    var weekAnchor by remember { mutableLongStateOf(weekStart(now)) }
    var monthAnchor by remember { mutableLongStateOf(monthStart(now)) }
    val symbol = settings.symbol

    // Compute current period (start, end exclusive, label, canNext)
    val period: Period = when (mode) {
        PeriodMode.WEEK -> {
            val start = weekAnchor
            val end = addDays(start, 7)
            // The label's end uses start + 6 days because end is exclusive and would name the
            // first day of the following week.
            val label = "${SimpleDateFormat("MMM d", Locale.US).format(Date(start))} – " +
                    SimpleDateFormat("MMM d", Locale.US).format(Date(addDays(start, 6)))
            // Next is allowed only for weeks before the current one: with the anchor on last
            // week's start, start < weekStart(now) holds; on the current week it is false.
            Period(start, end, label, canNext = start < weekStart(now))
        }
        PeriodMode.MONTH -> {
            val start = monthAnchor
            val end = addMonths(start, 1)
            val label = SimpleDateFormat("MMMM yyyy", Locale.US).format(Date(start))
            // Same rule as the week case: Next is allowed only while the anchor is before the
            // current month's start.
            Period(start, end, label, canNext = start < monthStart(now))
        }
    }

    // Keyed on refreshKey and both range bounds, so navigating or bumping refreshKey re-runs the
    // db query, while other recompositions reuse the cached list.
    val entries = remember(refreshKey, period.rangeStart, period.rangeEnd) { db.entriesBetween(period.rangeStart, period.rangeEnd) }
    // Totals and the per-day grouping are rebuilt only when a new entries list is loaded.
    val totals = remember(entries) { totalsOf(entries) }
    val byDay = remember(entries) { groupByDay(entries) }

    // Days to show: week = oldest first, month = all days of month, newest first
    val days = when (mode) {
        // Seven day starts from the week anchor, oldest first.
        PeriodMode.WEEK -> (0..6).map { addDays(weekAnchor, it) }
        PeriodMode.MONTH -> {
            // Month days are built oldest first from the anchor and then reversed, so the newest
            // day appears at the top of the list.
            val n = daysInMonth(monthAnchor)
            (0 until n).map { addDays(monthAnchor, it) }.reversed()
        }
    }

    val todayStart = dayStart(now)
    // Only days starting at or before today count, so future days in the current period do not
    // dilute the average. With the week starting Monday and today Wednesday, 3 days count.
    // coerceAtLeast(1) prevents division by zero.
    val elapsedDays = days.count { it <= todayStart }.coerceAtLeast(1)
    // Long division truncates toward zero: 900 cents over 3 days gives 300, and -1000 over 3 gives
    // -333.
    val avgProfit = totals.profitCents / elapsedDays

    Column(modifier.fillMaxSize().padding(16.dp)) {
        Text("History", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))

        // Week / Month toggle
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
            SegmentedButton(
                selected = mode == PeriodMode.WEEK,
                onClick = { mode = PeriodMode.WEEK },
                shape = SegmentedButtonDefaults.itemShape(0, 2)
            ) { Text("Week") }
            SegmentedButton(
                selected = mode == PeriodMode.MONTH,
                onClick = { mode = PeriodMode.MONTH },
                shape = SegmentedButtonDefaults.itemShape(1, 2)
            ) { Text("Month") }
        }

        Spacer(Modifier.height(8.dp))

        // Period navigation
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Previous has no lower bound, so the user can step back without limit.
            IconButton(onClick = {
                when (mode) {
                    PeriodMode.WEEK -> weekAnchor = addDays(weekAnchor, -7)
                    PeriodMode.MONTH -> monthAnchor = addMonths(monthAnchor, -1)
                }
            }) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Previous") }

            Text(period.label, Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)

            // Disabled at the current period, which keeps navigation from reaching future weeks or
            // months.
            IconButton(
                enabled = period.canNext,
                onClick = {
                    when (mode) {
                        PeriodMode.WEEK -> weekAnchor = addDays(weekAnchor, 7)
                        PeriodMode.MONTH -> monthAnchor = addMonths(monthAnchor, 1)
                    }
                }
            ) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Next") }
        }

        Spacer(Modifier.height(6.dp))

        // Period totals
        ProfitCard(
            title = if (mode == PeriodMode.WEEK) "PROFIT THIS WEEK" else "PROFIT THIS MONTH",
            totals = totals,
            symbol = symbol
        )

        Spacer(Modifier.height(6.dp))
        Text("Average profit per day: ${fmtMoney(avgProfit, symbol)}", color = Color.Gray, fontSize = 13.sp)

        Spacer(Modifier.height(12.dp))

        LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each row is keyed by its day-start millis, so rows keep their identity when the list
            // changes.
            items(days, key = { it }) { day ->
                val t = byDay[day]?.totals ?: Totals()
                DayRow(day, t.salesCents, t.costCents, symbol, onClick = { onDayClick(day) })
            }
        }
    }
}

@Composable
internal fun DayRow(
    day: Long,
    sales: Long,
    cost: Long,
    symbol: String,
    onClick: () -> Unit
) {
    val profit = sales - cost
    // A day is shown as having data only when sales or cost is non-zero. A day whose entries all
    // carry zero amounts still reads "No entries".
    val hasData = sales != 0L || cost != 0L
    // Locale.US fixes English day and month names. The time zone is the device default.
    val dow = SimpleDateFormat("EEE", Locale.US).format(Date(day))
    val date = SimpleDateFormat("MMM d", Locale.US).format(Date(day))

    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = Color.White
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("$dow · $date", fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Text(
                    if (hasData) "Sales ${fmtMoney(sales, symbol)} · Cost ${fmtMoney(cost, symbol)}" else "No entries",
                    color = Color.Gray, fontSize = 12.sp
                )
            }
            if (hasData) {
                Text(
                    fmtMoney(profit, symbol),
                    fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    color = if (profit >= 0) MoneyGreen else ProfitRed
                )
            }
        }
    }
}

// --- Day screen (view/edit a single day's entries) ---

@Composable
fun DayScreen(
    db: DbHelper,
    settings: Settings,
    refreshKey: Int,
    dayStartMillis: Long,
    onBack: () -> Unit,
    onAdd: (EntryType) -> Unit,
    onEdit: (Entry) -> Unit
) {
    val symbol = settings.symbol
    // Half-open one-day range from this day's start to the next day's start. It is re-queried when
    // the day or refreshKey changes.
    val entries = remember(refreshKey, dayStartMillis) { db.entriesBetween(dayStartMillis, addDays(dayStartMillis, 1)) }
    val totals = remember(entries) { totalsOf(entries) }
    val title = SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(Date(dayStartMillis))

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Back") }
            Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        }

        Spacer(Modifier.height(10.dp))
        ProfitCard(title = "PROFIT", totals = totals, symbol = symbol)
        Spacer(Modifier.height(12.dp))
        // The chosen EntryType is forwarded unchanged to onAdd. The caller decides how the new
        // entry is created.
        AddButtons(onAdd, big = false)

        Spacer(Modifier.height(16.dp))

        // An empty day shows a message in place of the list.
        if (entries.isEmpty()) {
            Text("No entries on this day.", color = Color.Gray, fontSize = 14.sp)
        } else {
            LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rows are keyed by entry id, and tapping one hands that Entry to onEdit.
                items(entries, key = { it.id }) { e -> EntryRow(e, symbol, onClick = { onEdit(e) }) }
            }
        }
    }
}
