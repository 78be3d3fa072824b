/*
 * Builds the day view of the ledger: a profit card, two add buttons and a list of today's entries.
 * TodayScreen takes the start of the current day from dayStart, asks db for entries from then up
 * to addDays(today, 1), and turns them into totals with totalsOf. Both results are held with
 * remember, so the database is read again only when refreshKey changes. Nothing is saved here: the
 * buttons hand an EntryType to onAdd and a tapped row hands its Entry to onEdit, so the caller
 * does the write and changes refreshKey to show the new data.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.talrotra.app.data.dayStart
import com.talrotra.app.data.fmtMoney
import com.talrotra.app.data.fmtSigned
import com.talrotra.app.data.totalsOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Big green/red profit card with sales and stock cost totals. */
@Composable
fun ProfitCard(title: String, totals: Totals, symbol: String) {
    // Zero profit counts as positive, so a break-even day shows the green card, not the red one.
    val positive = totals.profitCents >= 0
    Card(
        colors = CardDefaults.cardColors(containerColor = if (positive) MoneyGreen else ProfitRed),
        shape = RoundedCornerShape(20.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(Modifier.padding(20.dp)) {
            Text(title, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(fmtMoney(totals.profitCents, symbol), color = Color.White,
                 fontSize = 42.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(10.dp))
            Row(Modifier.fillMaxWidth()) {
                Column(Modifier.weight(1f)) {
                    Text("SALES", color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp)
                    Text(fmtMoney(totals.salesCents, symbol), color = Color.White,
                         fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                }
                Column(Modifier.weight(1f)) {
                    Text("STOCK COST", color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp)
                    Text(fmtMoney(totals.costCents, symbol), color = Color.White,
                         fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/** A single entry line: colored dot, label/note, time, signed amount. Tap to edit. */
@Composable
fun EntryRow(e: Entry, symbol: String, onClick: () -> Unit) {
    // Any type other than SALE is drawn as a cost: orange, with a minus mark and a negated amount.
    val isSale = e.type == EntryType.SALE
    val color = if (isSale) MoneyGreen else CostOrange
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        modifier = Modifier.fillMaxWidth().clickable { onClick() }
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(shape = CircleShape, color = color.copy(alpha = 0.15f), modifier = Modifier.size(40.dp)) {
                val mark = if (isSale) "+" else "-"
                Text(mark, color = color, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
            }
            Spacer(Modifier.size(12.dp))
            Column(Modifier.weight(1f)) {
                // A note that is empty or only whitespace falls back to the type's label, so the
                // row never shows a blank title.
                val title = e.note.takeIf { it.isNotBlank() } ?: if (isSale) "Sale" else "Stock cost"
                Text(title, fontWeight = FontWeight.Medium, fontSize = 16.sp, maxLines = 1)
                // The fixed US locale gives 12-hour text such as "3:05 PM" whatever the device
                // language is. The clock time still follows the default time zone.
                Text(
                    SimpleDateFormat("h:mm a", Locale.US).format(Date(e.ts)),
                    color = Color.Gray, fontSize = 12.sp
                )
            }
            // Cost amounts are negated before formatting, so fmtSigned shows them as deductions. A
            // cost with amountCents 250 is passed in as -250.
            Text(
                fmtSigned(if (isSale) e.amountCents else -e.amountCents, symbol),
                color = color, fontWeight = FontWeight.Bold, fontSize = 17.sp
            )
        }
    }
}

/** The sale and stock cost buttons. Records an entry instantly.
 *  [big] makes them taller with larger text. */
@Composable
fun AddButtons(onAdd: (EntryType) -> Unit, big: Boolean = true) {
    // TodayScreen calls this without big, so it gets the default taller 68 dp buttons with 20 sp
    // text.
    val h = if (big) 68.dp else 52.dp
    val fs = if (big) 20.sp else 16.sp
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The button does not create the entry itself. It only reports which type was tapped, and
        // onAdd decides what to record.
        Button(
            onClick = { onAdd(EntryType.SALE) },
            modifier = Modifier.weight(1f).height(h),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MoneyGreen)
        ) { Text("+ SALE", fontSize = fs, fontWeight = FontWeight.Bold) }
        Button(
            onClick = { onAdd(EntryType.COST) },
            modifier = Modifier.weight(1f).height(h),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = CostOrange)
        ) { Text("+ STOCK COST", fontSize = fs, fontWeight = FontWeight.Bold) }
    }
}

@Composable
fun TodayScreen(db: DbHelper, settings: Settings, refreshKey: Int, modifier: Modifier = Modifier, onAdd: (EntryType) -> Unit, onEdit: (Entry) -> Unit) {
    val today = dayStart(System.currentTimeMillis())
    // The query runs again only when refreshKey changes. Because today is not a remember key, the
    // day range stays the one computed at the last refresh.
    val entries = remember(refreshKey) { db.entriesBetween(today, addDays(today, 1)) }
    // Keyed on the entries list, so totals are summed again only when a new list is loaded, not on
    // every recomposition.
    val totals = remember(entries) { totalsOf(entries) }
    val symbol = settings.symbol
    // The pattern gives the full weekday and a short month in US English, matching the time format
    // used in EntryRow.
    val stamp = SimpleDateFormat("EEEE, MMM d", Locale.US).format(Date(today))
    Column(modifier.fillMaxSize().padding(16.dp)) {
        // A blank stall name falls back to the fixed app title, so the header is never empty.
        Text(settings.stallName.ifBlank { "Stall Ledger" }, fontWeight = FontWeight.Bold,
             style = MaterialTheme.typography.headlineSmall)
        Text(stamp, color = Color.Gray, fontSize = 14.sp)
        Spacer(Modifier.height(14.dp))
        ProfitCard("TODAY'S PROFIT", totals, symbol)
        Spacer(Modifier.height(14.dp))
        AddButtons(onAdd = onAdd)
        Spacer(Modifier.height(18.dp))
        Text("Today's entries", fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
        Spacer(Modifier.height(8.dp))
        // When there are no entries, a hint about the two buttons is shown instead of an empty
        // LazyColumn.
        if (entries.isEmpty()) {
            Text("Nothing recorded yet today.\nTap + SALE when you make a sale, + STOCK COST when you buy stock.",
                 color = Color.Gray, fontSize = 14.sp)
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxSize()) {
                // Rows are keyed by entry id so they keep their identity across reloads. The ids
                // must be unique within the day's list, because LazyColumn rejects duplicate keys.
                items(entries, key = { it.id }) { e -> EntryRow(e, symbol) { onEdit(e) } }
            }
        }
    }
}
