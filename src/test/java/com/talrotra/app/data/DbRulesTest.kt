/*
 * Checks the data layer's rules without the UI: parsing and formatting money, calendar steps,
 * grouping entries by day, and the bounds and order of a database range query. The helper at
 * builds local times from Calendar fields, so the expected values hold in any default zone.
 */
package com.talrotra.app.data

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DbRulesTest {
    /**
     * clear() first zeroes the seconds and milliseconds, which set() does not touch, and month
     * takes Calendar's zero-based constants.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int = 0) =
        Calendar.getInstance().apply { clear(); set(year, month, day, hour, 0) }.timeInMillis

    /**
     * Digits past the cents are dropped, so 12.345 becomes 1234. A leading point or empty text
     * gives null. The round trip covers a trailing zero, an inner zero, a whole amount and a
     * single cent.
     */
    @Test fun amountsParseAndRoundTrip() {
        assertEquals(1234L, parseAmountToCents("12.345"))
        assertNull(parseAmountToCents(".5"))
        assertNull(parseAmountToCents(""))
        for (cents in listOf(1250L, 1205L, 1200L, 5L)) assertEquals(cents, parseAmountToCents(centsToRaw(cents)))
    }

    /**
     * The minus sign goes before the symbol and thousands are comma-grouped. A signed zero reads
     * "+$0" with no decimals.
     */
    @Test fun negativeAmountsFormatWithGrouping() {
        assertEquals("-$1,234.56", fmtMoney(-123456, "$"))
        assertEquals("-$1,234.05", fmtSigned(-123405, "$"))
        assertEquals("+$0", fmtSigned(0, "$"))
    }

    /**
     * Sunday 20 December 2026 at 15:00 steps back to Monday the 14th. From 31 January 2028, the
     * month start plus one month is 1 February, with no overflow into March. February 2028 has 29
     * days and February 2027 has 28.
     */
    @Test fun calendarSteps() {
        assertEquals(at(2026, Calendar.DECEMBER, 14), weekStart(at(2026, Calendar.DECEMBER, 20, 15)))
        val feb = addMonths(monthStart(at(2028, Calendar.JANUARY, 31, 9)), 1)
        assertEquals(at(2028, Calendar.FEBRUARY, 1), feb)
        assertEquals(29, daysInMonth(feb))
        assertEquals(28, daysInMonth(addMonths(feb, -12)))
        assertEquals(at(2028, Calendar.MARCH, 1), addMonths(feb, 1))
    }

    /**
     * Days come out newest first, and 2 May holds a sale of 1000 and a cost of 300 in two entries.
     * The day totals add up to the whole, and profit is 1000 + 450 − 300 = 1150.
     */
    @Test fun groupByDayMatchesTotals() {
        val entries = listOf(
            Entry(type = EntryType.COST, amountCents = 300, ts = at(2026, Calendar.MAY, 2, 18)),
            Entry(type = EntryType.SALE, amountCents = 1000, ts = at(2026, Calendar.MAY, 2, 9)),
            Entry(type = EntryType.SALE, amountCents = 450, ts = at(2026, Calendar.MAY, 1, 23)),
        )
        val byDay = groupByDay(entries)
        assertEquals(listOf(at(2026, Calendar.MAY, 2), at(2026, Calendar.MAY, 1)), byDay.keys.toList())
        assertEquals(DaySummary(at(2026, Calendar.MAY, 2), Totals(1000, 300), 2), byDay[at(2026, Calendar.MAY, 2)])
        assertEquals(totalsOf(entries), byDay.values.map { it.totals }.reduce(Totals::plus))
        assertEquals(1150L, totalsOf(entries).profitCents)
    }

    /**
     * Of the four timestamps, from and to − 1 fall inside [from, to), while to and from − 1 do
     * not. The two kept come back latest first.
     */
    @Test fun entriesBetweenIsHalfOpenAndNewestFirst() {
        val db = DbHelper(ApplicationProvider.getApplicationContext())
        val from = at(2026, Calendar.MARCH, 3)
        val to = addDays(from, 1)
        for (ts in listOf(from, to - 1, to, from - 1)) db.insert(Entry(type = EntryType.SALE, amountCents = 100, ts = ts))
        assertEquals(listOf(to - 1, from), db.entriesBetween(from, to).map { it.ts })
    }
}
