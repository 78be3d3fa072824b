/*
 * Hosts the whole app in one activity: MainActivity creates a single DbHelper and Settings and
 * hands both to AppRoot inside the app theme. AppRoot keeps navigation in remembered state and
 * picks one screen per recomposition. An open editor wins over an open history day, which wins
 * over the tabbed scaffold. Screens report edits or adds back as callbacks that set that state.
 * The refreshKey counter goes up after a changed edit or a settings change and is passed down to
 * the screens.
 */
package com.talrotra.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.talrotra.app.data.DbHelper
import com.talrotra.app.data.Entry
import com.talrotra.app.data.EntryType
import com.talrotra.app.data.Settings
import com.talrotra.app.ui.DayScreen
import com.talrotra.app.ui.EntryEditor
import com.talrotra.app.ui.HistoryScreen
import com.talrotra.app.ui.SettingsScreen
import com.talrotra.app.ui.StallLedgerTheme
import com.talrotra.app.ui.TodayScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per onCreate, so every screen below shares the same database helper and
        // settings object.
        val db = DbHelper(this)
        val settings = Settings(this)
        setContent { StallLedgerTheme { AppRoot(db, settings) } }
    }
}

@Composable
fun AppRoot(db: DbHelper, settings: Settings) {
    var tab by remember { mutableStateOf(Tab.TODAY) }
    var editor by remember { mutableStateOf<EditorRequest?>(null) }
    var dayDetail by remember { mutableStateOf<Long?>(null) }   // day opened from history
    // Bumped only by the editor callback when it reports a change and by SettingsScreen's
    // onChanged.
    var refreshKey by remember { mutableIntStateOf(0) }

    // Reading the delegated state into a local val lets Kotlin smart-cast it to non-null for the
    // call below.
    val ed = editor
    if (ed != null) {
        EntryEditor(db, settings, ed) { changed ->
            if (changed) refreshKey++
            editor = null
        }
        // Returning here leaves dayDetail untouched, so closing an editor opened from a day shows
        // that same day again.
        return
    }
    val dd = dayDetail
    if (dd != null) {
        DayScreen(
            db = db, settings = settings, refreshKey = refreshKey, dayStartMillis = dd,
            onBack = { dayDetail = null },
            onAdd = { type: EntryType -> editor = EditorRequest(type = type, dayMillis = dd) },
            onEdit = { entry: Entry -> editor = EditorRequest(entry, entry.type, entry.ts) },
        )
        return
    }

    Scaffold(
        bottomBar = {
            NavigationBar {
                NavigationBarItem(tab == Tab.TODAY, { tab = Tab.TODAY },
                    icon = { Text("📝") }, label = { Text("Today") })
                NavigationBarItem(tab == Tab.HISTORY, { tab = Tab.HISTORY },
                    icon = { Text("📊") }, label = { Text("History") })
                NavigationBarItem(tab == Tab.SETTINGS, { tab = Tab.SETTINGS },
                    icon = { Text("⚙️") }, label = { Text("Settings") })
            }
        },
    ) { padding ->
        val mod = Modifier.padding(padding)
        when (tab) {
            Tab.TODAY -> TodayScreen(
                db, settings, refreshKey, mod,
                onAdd = { type: EntryType -> editor = EditorRequest(type = type) },
                onEdit = { entry: Entry -> editor = EditorRequest(entry, entry.type, entry.ts) },
            )
            Tab.HISTORY -> HistoryScreen(db, settings, refreshKey, mod, onDayClick = { dayDetail = it })
            // SettingsScreen takes no refreshKey itself, and its onChanged bumps the counter so
            // the other tabs receive a new value.
            Tab.SETTINGS -> SettingsScreen(db, settings, mod, onChanged = { refreshKey++ })
        }
    }
}
