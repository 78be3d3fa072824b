/*
 * Seeds entries straight into DbHelper at times relative to the current week and month, then
 * checks the History tab. It covers week totals, the daily average, day order, the previous and
 * next controls, the month view and opening a single day. Entries placed a couple of hours across
 * a week or month boundary check that each period counts only its own days. The fields now and
 * monday are fixed when the test object is built, so all timestamps in a test share them.
 */
package com.talrotra.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.talrotra.app.data.DbHelper
import com.talrotra.app.data.Entry
import com.talrotra.app.data.EntryType
import com.talrotra.app.data.addDays
import com.talrotra.app.data.dayStart
import com.talrotra.app.data.daysInMonth
import com.talrotra.app.data.fmtMoney
import com.talrotra.app.data.monthStart
import com.talrotra.app.data.weekStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val hour = 3_600_000L
    private val now = System.currentTimeMillis()
    /**
     * Weeks begin on Monday, since DbRulesTest maps Sunday 20 December 2026 to Monday the 14th.
     */
    private val monday = weekStart(now)

    /**
     * Writes directly without the editor, so History must show what is stored when it is opened.
     */
    private fun add(type: EntryType, cents: Long, ts: Long) =
        DbHelper(rule.activity).insert(Entry(type = type, amountCents = cents, ts = ts))

    /**
     * The date part of a day row's label, and lookups by it use substring matching.
     */
    private fun label(day: Long) = SimpleDateFormat("EEE · MMM d", Locale.US).format(Date(day))

    private fun scrollTo(text: String) =
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    private fun openHistory() = rule.onNodeWithText("History").performClick()

    /**
     * This week has sales of 2000 + 1000 = 3000 cents ("$30"), a cost of 500 and a profit of 2500
     * ("$25"). The 9900 entry two hours before Monday falls in last week and must not count.
     */
    @Test fun weekTotalsAverageAndOrder() {
        val tuesday = addDays(monday, 1)
        add(EntryType.SALE, 2000, monday + 10 * hour)
        add(EntryType.SALE, 1000, tuesday + 9 * hour)
        add(EntryType.COST, 500, tuesday + 11 * hour)
        add(EntryType.SALE, 9900, monday - 2 * hour)  // last week
        openHistory()
        rule.onNodeWithText("PROFIT THIS WEEK").assertExists()
        rule.onNodeWithText("$25").assertExists()
        rule.onNodeWithText("$30").assertExists()
        // Counts the days of this week begun so far. DAY_OF_WEEK runs from Sunday 1 to Saturday 7,
        // so Monday gives (2 + 5) % 7 + 1 = 1 and Sunday gives 7. On a Wednesday the average is
        // 2500 / 3 = 833 cents.
        val begun = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        rule.onNodeWithText("Average profit per day: ${fmtMoney(2500L / begun, "$")}").assertExists()
        rule.onNodeWithText("Sales $20 · Cost $0").assertExists()
        rule.onNodeWithText("Sales $10 · Cost $5").assertExists()
        // Within a week, Monday's row sits above Tuesday's.
        assertTrue(rule.onNodeWithText(label(monday), substring = true).getBoundsInRoot().top <
            rule.onNodeWithText(label(tuesday), substring = true).getBoundsInRoot().top)
        // The current week has no next week to move to.
        rule.onNodeWithContentDescription("Next").assertIsNotEnabled()
    }

    /**
     * Three days before this Monday lies in last week. A whole past week divides by seven, so 9900
     * / 7 = 1414 cents, shown as "$14.14", and from there Next is enabled.
     */
    @Test fun previousWeekShowsItsOwnEntries() {
        add(EntryType.SALE, 9900, addDays(monday, -3) + 10 * hour)
        openHistory()
        rule.onNodeWithContentDescription("Previous").performClick()
        scrollTo("Sales $99 · Cost $0")
        rule.onNodeWithText("Average profit per day: $14.14").assertExists()
        rule.onNodeWithContentDescription("Next").assertIsEnabled()
    }

    /**
     * Month profit is 1500 − 300 = 1200 cents and sales are 1500. The 7700 entry two hours before
     * the first day lands in the previous month, which Previous then shows under its own month
     * name.
     */
    @Test fun monthTotalsAndRowsNewestFirst() {
        val first = monthStart(now)
        val last = addDays(first, daysInMonth(first) - 1)
        add(EntryType.SALE, 1500, first + 10 * hour)
        add(EntryType.COST, 300, last + 10 * hour)
        add(EntryType.SALE, 7700, first - 2 * hour)  // last month
        openHistory()
        rule.onNodeWithText("Month").performClick()
        rule.onNodeWithText(SimpleDateFormat("MMMM yyyy", Locale.US).format(Date(now))).assertExists()
        rule.onNodeWithText("PROFIT THIS MONTH").assertExists()
        rule.onNodeWithText("$12").assertExists()
        rule.onNodeWithText("$15").assertExists()
        scrollTo(label(last))
        // Month rows run newest first, the opposite of week rows, so the last day sits above the
        // day before it.
        assertTrue(rule.onNodeWithText(label(last), substring = true).getBoundsInRoot().top <
            rule.onNodeWithText(label(addDays(last, -1)), substring = true).getBoundsInRoot().top)
        rule.onNodeWithText("Sales $0 · Cost $3").assertExists()
        rule.onNodeWithContentDescription("Previous").performClick()
        rule.onNodeWithText(SimpleDateFormat("MMMM yyyy", Locale.US).format(Date(first - hour))).assertExists()
        scrollTo("Sales $77 · Cost $0")
    }

    /**
     * The day before this Monday is a Sunday of last week, so the test steps back once before
     * finding its row. The cost saved from that day's screen must be stored on that day next to
     * the seeded sale, and the day then shows 1000 − 400 = 600 cents profit.
     */
    @Test fun aDayOpensWithItsEntriesAndRecordsOnThatDay() {
        val day = addDays(monday, -1)
        add(EntryType.SALE, 1000, day + 10 * hour)
        openHistory()
        rule.onNodeWithContentDescription("Previous").performClick()
        scrollTo(label(day))
        rule.onNodeWithText(label(day), substring = true).performClick()
        rule.onNodeWithText(SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(Date(day))).assertExists()
        rule.onNodeWithText("+$10").assertExists()
        rule.onNodeWithText("+ STOCK COST").performClick()
        rule.onNodeWithText("Amount").performTextInput("4")
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("-$4").assertExists()
        rule.onNodeWithText("$6").assertExists()
        val stored = DbHelper(rule.activity).entriesBetween(day, addDays(day, 1))
        assertEquals(setOf(EntryType.COST, EntryType.SALE), stored.map { it.type }.toSet())
        // Back returns to the week view.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("PROFIT THIS WEEK").assertExists()
    }
}
