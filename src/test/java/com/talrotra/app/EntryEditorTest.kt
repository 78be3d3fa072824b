/*
 * Drives the entry editor through the real MainActivity under Robolectric. It covers recording a
 * sale and a stock cost, refusing an unreadable amount, editing in place, confirming deletion and
 * moving an entry to another day. Each UI test expects an empty ledger with the dollar symbol at
 * start and finds controls by their visible text. The last test calls utcMillisToLocalDayStart
 * directly under two default time zones.
 */
package com.talrotra.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.talrotra.app.data.DbHelper
import com.talrotra.app.data.addDays
import com.talrotra.app.data.addMonths
import com.talrotra.app.data.dayStart
import com.talrotra.app.data.monthStart
import com.talrotra.app.data.withDay
import com.talrotra.app.ui.utcMillisToLocalDayStart
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class EntryEditorTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Opens the editor with the given Today button, types the amount, types a note only when one
     * is given, and saves.
     */
    private fun record(button: String, amount: String, note: String = "") {
        rule.onNodeWithText(button).performClick()
        rule.onNodeWithText("Amount").performTextInput(amount)
        if (note.isNotEmpty()) rule.onNodeWithText("Note").performTextInput(note)
        rule.onNodeWithText("Save").performClick()
    }

    /**
     * Profit is 1250 − 450 = 800 cents and shows as "$8", while entry rows show cents, as in
     * "+$12.50".
     */
    @Test fun recordsASaleAndAStockCost() {
        record("+ SALE", "12.5")
        record("+ STOCK COST", "4.5", "flour")
        rule.onNodeWithText("+$12.50").assertExists()
        rule.onNodeWithText("-$4.50").assertExists()
        rule.onNodeWithText("flour").assertExists()
        rule.onNodeWithText("$8").assertExists()  // the profit card
    }

    /**
     * Save stays disabled both with nothing typed and with "abc", and Cancel then leaves today
     * empty.
     */
    @Test fun anEmptyOrUnreadableAmountIsNotSaved() {
        rule.onNodeWithText("+ SALE").performClick()
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNodeWithText("Amount").performTextInput("abc")
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Nothing recorded yet today.", substring = true).assertExists()
    }

    /**
     * The row is opened by its "Sale" label. Replacing "10" with "7.25" and adding a note must
     * change the one stored row, so the count stays 1 rather than a second row being inserted.
     */
    @Test fun editsAnEntrysAmountAndNote() {
        record("+ SALE", "10")
        rule.onNodeWithText("Sale").performClick()
        rule.onNodeWithText("Edit sale").assertExists()
        rule.onNodeWithText("Amount").performTextReplacement("7.25")
        rule.onNodeWithText("Note").performTextInput("rice")
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("+$7.25").assertExists()
        rule.onNodeWithText("rice").assertExists()
        assertEquals(1, DbHelper(rule.activity).count())
    }

    /**
     * Keep and then Cancel must leave the entry in place. Only the second pass, through Delete,
     * empties the ledger.
     */
    @Test fun deleteAsksFirst() {
        record("+ STOCK COST", "3")
        rule.onNodeWithText("Stock cost").performClick()
        rule.onNodeWithText("Delete entry").performClick()
        rule.onNodeWithText("Keep").performClick()
        rule.onNodeWithText("Cancel").performClick()
        assertEquals(1, DbHelper(rule.activity).count())
        rule.onNodeWithText("Stock cost").performClick()
        rule.onNodeWithText("Delete entry").performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Nothing recorded yet today.", substring = true).assertExists()
        assertEquals(0, DbHelper(rule.activity).count())
    }

    /**
     * The target is the first day of the previous month, reached with one tap of the picker's
     * previous-month control. The stored time is compared through withDay, so only the date may
     * change.
     */
    @Test fun movesAnEntryToAnotherDayKeepingItsTime() {
        record("+ SALE", "5")
        val db = DbHelper(rule.activity)
        val today = dayStart(System.currentTimeMillis())
        val ts = db.entriesBetween(today, addDays(today, 1)).single().ts
        val target = addMonths(monthStart(today), -1)
        rule.onNodeWithText("Sale").performClick()
        rule.onNodeWithText(SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(Date(today))).performClick()
        rule.onNodeWithContentDescription("Change to previous month").performClick()
        // The day is found by the long form of its date.
        rule.onNodeWithText(SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).format(Date(target))).performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText(SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(Date(target))).assertExists()
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("Nothing recorded yet today.", substring = true).assertExists()
        assertEquals(withDay(ts, target), db.entriesBetween(target, addDays(target, 1)).single().ts)
    }

    /**
     * Midnight UTC on June 9 must become June 9 00:00 local both in a zone ahead of UTC and in one
     * behind it. The finally block restores the default zone for later tests.
     */
    @Test fun pickerUtcDateBecomesTheLocalDayStart() {
        val saved = TimeZone.getDefault()
        val utcNoon = 1781006400000L  // 2026-06-09 12:00 UTC
        try {
            for (zone in listOf("Asia/Tokyo", "America/Los_Angeles")) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone))
                val day = utcMillisToLocalDayStart(utcNoon - 12 * 3_600_000L)
                assertEquals(zone, "2026-06-09 00:00", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(day)))
            }
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
