/*
 * Turns a date-picker selection into a local day start, and shows a full-screen form that creates,
 * edits, re-dates or deletes one ledger entry. The form keeps the amount text, note, chosen day
 * and two dialog flags in remembered state. The amount is parsed to cents again on every
 * recomposition, and that result decides whether Save is enabled. Save inserts or updates through
 * DbHelper and then passes true to onClose, while Cancel passes false without writing. The date
 * dialog and the delete confirmation are composed after the form, only while their flags are set.
 */
package com.talrotra.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrotra.app.EditorRequest
import com.talrotra.app.data.DbHelper
import com.talrotra.app.data.Entry
import com.talrotra.app.data.EntryType
import com.talrotra.app.data.Settings
import com.talrotra.app.data.centsToRaw
import com.talrotra.app.data.dayStart
import com.talrotra.app.data.parseAmountToCents
import com.talrotra.app.data.withDay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Local 00:00 of the calendar date that [utcMillis] has in UTC (the date picker works in UTC). */
fun utcMillisToLocalDayStart(utcMillis: Long): Long {
    // The year, month and day are read in UTC so the picker's date is kept. For midnight UTC on
    // June 9, Tokyo and Los Angeles both get June 9 00:00 local, although that same instant read
    // in Los Angeles time falls on June 8.
    val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = utcMillis }
    val local = Calendar.getInstance()
    // clear() zeroes the hour, minute, second and millisecond, which set() below leaves untouched,
    // so the result is exactly local midnight.
    local.clear()
    local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
    return local.timeInMillis
}

// --- Entry editor (new, edit, move to another day, delete) ---

@Composable
fun EntryEditor(db: DbHelper, settings: Settings, request: EditorRequest, onClose: (Boolean) -> Unit) {
    val existing = request.existing
    // remember keeps the typed text across recompositions. An edit starts from the stored amount
    // turned back into text, and a new entry starts empty, so Save begins disabled.
    var raw by remember { mutableStateOf(existing?.let { centsToRaw(it.amountCents) } ?: "") }
    var note by remember { mutableStateOf(existing?.note ?: "") }
    // The day and both dialog flags are held as MutableState objects, not delegated vars, because
    // the holders themselves are passed to the picker and delete actions below. dayStart
    // normalises the day, so only its date matters.
    val dayState = remember { mutableStateOf(dayStart(request.dayMillis)) }
    val showDatePickerState = remember { mutableStateOf(false) }
    val confirmDeleteState = remember { mutableStateOf(false) }
    // Null when the text cannot be read as an amount, such as empty text, "abc" or ".5", and that
    // null disables Save.
    val cents = parseAmountToCents(raw)
    val kind = if (request.type == EntryType.SALE) "Sale" else "Stock cost"
    val day = dayState.value

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("${if (existing == null) "New" else "Edit"} ${kind.lowercase()}", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = raw, onValueChange = { raw = it },
            label = { Text("Amount") }, prefix = { Text(settings.symbol) }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = note, onValueChange = { note = it },
            label = { Text("Note") }, singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(8.dp))
        OutlinedButton(onClick = { showDatePickerState.value = true }, modifier = Modifier.fillMaxWidth()) {
            // Locale.US keeps English day and month names whatever the device language, and the
            // tests find this button by the same pattern.
            Text(SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(Date(day)))
        }
        Spacer(Modifier.height(16.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Enabled only while cents is non-null, so the cents!! below cannot throw.
            Button(
                enabled = cents != null,
                onClick = {
                    // Keeps the entry's time of day and takes the date from the chosen day.
                    val ts = withDay(existing?.ts ?: System.currentTimeMillis(), day)
                    if (existing == null) db.insert(Entry(type = request.type, amountCents = cents!!, note = note, ts = ts))
                    else db.update(existing.copy(amountCents = cents!!, note = note, ts = ts))
                    onClose(true)
                },
                modifier = Modifier.weight(1f)
            ) { Text("Save") }
            // Closes without writing, and the false tells the caller nothing changed.
            OutlinedButton(onClick = { onClose(false) }, modifier = Modifier.weight(1f)) { Text("Cancel") }
        }
        // Delete is offered only for an existing entry. Tapping it only raises the confirmation
        // flag, so nothing is removed before the dialog's Delete.
        if (existing != null) {
            Spacer(Modifier.height(12.dp))
            TextButton(onClick = { confirmDeleteState.value = true }, colors = ButtonDefaults.textButtonColors(contentColor = ProfitRed)) {
                Text("Delete entry")
            }
        }
    }

    // The picker state is created inside this if, so it leaves composition when the dialog closes
    // and is rebuilt from the current day each time the dialog opens.
    if (showDatePickerState.value) {
        // The picker's selection is the UTC midnight of the shown local date.
        val state = rememberDatePickerState(initialSelectedDateMillis = day + TimeZone.getDefault().getOffset(day))
        DatePickerDialog(
            onDismissRequest = DatePickerDismissAction(showDatePickerState),
            confirmButton = { TextButton(onClick = DatePickerConfirmAction(state, dayState, showDatePickerState)) { Text("OK") } },
            dismissButton = { TextButton(onClick = DatePickerDismissAction(showDatePickerState)) { Text("Cancel") } }
        ) { DatePicker(state) }
    }
    // An outside-tap dismissal and Keep get the same DeleteCancelAction with the same flag. Only
    // Delete is given the database, the existing entry and onClose.
    if (confirmDeleteState.value) {
        AlertDialog(
            onDismissRequest = DeleteCancelAction(confirmDeleteState),
            title = { Text("Delete this entry?") },
            confirmButton = { TextButton(onClick = DeleteConfirmAction(existing, onClose, db, confirmDeleteState)) { Text("Delete") } },
            dismissButton = { TextButton(onClick = DeleteCancelAction(confirmDeleteState)) { Text("Keep") } }
        )
    }
}
