/*
 * Edits the stall name and currency, writing each change straight into Settings and calling
 * onChanged. It also shows how many entries the database holds, with an erase-all that must be
 * confirmed. Remembered local copies of the name, code and count drive this screen's redraws, and
 * settings receives the same values at every change. The count comes from db.count() once on first
 * composition and again only after an erase.
 */
package com.talrotra.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrotra.app.data.CURRENCIES
import com.talrotra.app.data.DbHelper
import com.talrotra.app.data.Settings

// --- Settings (stall name, currency, erase all entries) ---

@Composable
fun SettingsScreen(db: DbHelper, settings: Settings, modifier: Modifier = Modifier, onChanged: () -> Unit) {
    // Starts from the values in settings. After that, the fields show these copies, and every
    // change updates the copy and settings together.
    var name by remember { mutableStateOf(settings.stallName) }
    var code by remember { mutableStateOf(settings.currencyCode) }
    // mutableIntStateOf stores the Int without boxing. Because remember caches the result,
    // db.count() runs here only on first composition.
    var count by remember { mutableIntStateOf(db.count()) }
    var confirmErase by remember { mutableStateOf(false) }

    Column(modifier.fillMaxSize().padding(16.dp)) {
        Text("Settings", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // Every keystroke writes settings.stallName and calls onChanged, so there is no separate
        // save step.
        OutlinedTextField(
            value = name,
            onValueChange = { name = it; settings.stallName = it; onChanged() },
            label = { Text("Stall name") }, singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Entries stored: $count", Modifier.weight(1f), fontSize = 15.sp)
            OutlinedButton(onClick = { confirmErase = true }) { Text("Erase all") }
        }
        Spacer(Modifier.height(12.dp))
        Text("Currency", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        LazyColumn(Modifier.fillMaxSize()) {
            // Matched by code, since symbols repeat across currencies.
            items(CURRENCIES, key = { it.code }) { c ->
                Row(
                    Modifier.fillMaxWidth().clickable { code = c.code; settings.currencyCode = c.code; onChanged() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With onClick = null the radio only shows whether this row's code is the
                    // chosen one, and clicks go to the row.
                    RadioButton(selected = c.code == code, onClick = null, modifier = Modifier.padding(12.dp))
                    // Two spaces separate symbol and name, and SettingsTest finds rows by this
                    // exact text, e.g. "Rp  Indonesian Rupiah".
                    Text("${c.symbol}  ${c.name}", Modifier.weight(1f), fontSize = 15.sp)
                    Text(c.code, color = Color.Gray, fontSize = 13.sp)
                }
            }
        }
    }

    // The title shows the count as last read. Confirming deletes everything, reads the count again
    // so the row above shows 0, closes the dialog and then notifies.
    if (confirmErase) {
        AlertDialog(
            onDismissRequest = { confirmErase = false },
            title = { Text("Erase all $count entries?") },
            confirmButton = {
                TextButton(onClick = { db.deleteAll(); count = db.count(); confirmErase = false; onChanged() }) { Text("Erase") }
            },
            dismissButton = { TextButton(onClick = { confirmErase = false }) { Text("Keep") } }
        )
    }
}
