/*
 * Shared helpers for the ledger: a currency table with a fallback lookup, sale-versus-expense
 * totals and per-day grouping, local-time calendar arithmetic that snaps timestamps to day,
 * Monday-week and month starts, and conversion between Long cents, display text and typed input.
 * Every calendar helper uses Calendar.getInstance, so boundaries follow the device's default time
 * zone. A start plus addDays or addMonths gives the exclusive end of a period.
 */
package com.talrotra.app.data

import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

/**
 * currencyByCode falls back to index 0, so order matters; symbols repeat, so the code is the key.
 */
val CURRENCIES = listOf(
    CurrencyInfo("USD", "$", "US Dollar"),
    CurrencyInfo("IDR", "Rp", "Indonesian Rupiah"),
    CurrencyInfo("INR", "₹", "Indian Rupee"),
    CurrencyInfo("VND", "₫", "Vietnamese Dong"),
    CurrencyInfo("THB", "฿", "Thai Baht"),
    CurrencyInfo("PHP", "₱", "Philippine Peso"),
    CurrencyInfo("MYR", "RM", "Malaysian Ringgit"),
    CurrencyInfo("BDT", "৳", "Bangladeshi Taka"),
    CurrencyInfo("PKR", "Rs", "Pakistani Rupee"),
    CurrencyInfo("LKR", "Rs", "Sri Lankan Rupee"),
    CurrencyInfo("MMK", "Ks", "Myanmar Kyat"),
    CurrencyInfo("KHR", "៛", "Cambodian Riel"),
    CurrencyInfo("CNY", "¥", "Chinese Yuan"),
    CurrencyInfo("EUR", "€", "Euro"),
    CurrencyInfo("GBP", "£", "British Pound"),
    CurrencyInfo("JPY", "¥", "Japanese Yen"),
    CurrencyInfo("KRW", "₩", "South Korean Won"),
    CurrencyInfo("SGD", "S$", "Singapore Dollar"),
    CurrencyInfo("HKD", "HK$", "Hong Kong Dollar"),
    CurrencyInfo("BRL", "R$", "Brazilian Real"),
    CurrencyInfo("MXN", "$", "Mexican Peso"),
    CurrencyInfo("ARS", "$", "Argentine Peso"),
    CurrencyInfo("COP", "$", "Colombian Peso"),
    CurrencyInfo("PEN", "S/", "Peruvian Sol"),
    CurrencyInfo("CLP", "$", "Chilean Peso"),
    CurrencyInfo("NGN", "₦", "Nigerian Naira"),
    CurrencyInfo("KES", "KSh", "Kenyan Shilling"),
    CurrencyInfo("GHS", "GH₵", "Ghanaian Cedi"),
    CurrencyInfo("ZAR", "R", "South African Rand"),
    CurrencyInfo("EGP", "E£", "Egyptian Pound"),
    CurrencyInfo("MAD", "د.م.", "Moroccan Dirham"),
    CurrencyInfo("TZS", "TSh", "Tanzanian Shilling"),
    CurrencyInfo("UGX", "USh", "Ugandan Shilling"),
    CurrencyInfo("ETB", "Br", "Ethiopian Birr"),
    CurrencyInfo("TRY", "₺", "Turkish Lira"),
    CurrencyInfo("AED", "د.إ", "UAE Dirham"),
    CurrencyInfo("SAR", "﷼", "Saudi Riyal"),
    CurrencyInfo("AUD", "$", "Australian Dollar"),
    CurrencyInfo("CAD", "$", "Canadian Dollar")
)

/**
 * Anything not SALE counts as an expense; an empty list gives zero totals.
 */
fun totalsOf(entries: List<Entry>): Totals {
    var sales = 0L
    var expenses = 0L
    for (e in entries) {
        if (e.type == EntryType.SALE) sales += e.amountCents
        else expenses += e.amountCents
    }
    return Totals(sales, expenses)
}

/**
 * Daily grouping: bucket id = day-start epoch-millis (00:00 local).
 */
fun groupByDay(entries: List<Entry>): Map<Long, DaySummary> {
    // LinkedHashMap keeps days in first-seen order, so newest-first input yields newest-first
    // days.
    val out = LinkedHashMap<Long, DaySummary>()
    for (e in entries) {
        val ds = dayStart(e.ts)
        val cur = out[ds]
        // Each entry adds a one-sided Totals to the running one and bumps the count.
        val contribution = if (e.type == EntryType.SALE) Totals(e.amountCents, 0L) else Totals(0L, e.amountCents)
        out[ds] = if (cur == null) DaySummary(ds, contribution, 1)
        else DaySummary(ds, cur.totals + contribution, cur.count + 1)
    }
    return out
}

/**
 * Clears the time fields in local time: 14:30 becomes 00:00 of the same day.
 */
fun dayStart(ts: Long): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = ts
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    return cal.timeInMillis
}

/**
 * Steps by calendar days, not fixed milliseconds, so midnight stays midnight across
 * daylight-saving changes.
 */
fun addDays(dayStartTs: Long, days: Int): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = dayStartTs
    cal.add(Calendar.DAY_OF_YEAR, days)
    return cal.timeInMillis
}

/** Monday 00:00 local of the week containing `ts`. */
fun weekStart(ts: Long): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = dayStart(ts)
    val dow = cal.get(Calendar.DAY_OF_WEEK) // Sun=1 … Sat=7
    // Monday 2 gives 0; Wednesday 4 gives 9%7=2, stepping back two days; Sunday 1 gives 6.
    val offset = (dow + 5) % 7              // Mon=0 … Sun=6
    cal.add(Calendar.DAY_OF_YEAR, -offset)
    return cal.timeInMillis
}

/** First day (00:00 local) of the calendar month containing [ts]. */
fun monthStart(ts: Long): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = dayStart(ts)
    cal.set(Calendar.DAY_OF_MONTH, 1)
    return cal.timeInMillis
}

/**
 * Given a month start, day 1 never clamps the way January 31 plus one month would.
 */
fun addMonths(monthStartTs: Long, months: Int): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = monthStartTs
    cal.add(Calendar.MONTH, months)
    return cal.timeInMillis
}

/** Days in the calendar month starting at [monthStartTs] (handles leap years). */
fun daysInMonth(monthStartTs: Long): Int {
    val cal = Calendar.getInstance()
    cal.timeInMillis = monthStartTs
    // Reads the real month length, e.g. 29 for a leap February.
    return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
}

/** Same wall-clock time as [base] but with the year/month/day-of-month taken from [dayTs]. */
fun withDay(base: Long, dayTs: Long): Long {
    // Keeps base's time of day: base 09:15 on the 3rd with dayTs on the 10th gives 09:15 on the
    // 10th.
    val b = Calendar.getInstance().apply { timeInMillis = base }
    val d = Calendar.getInstance().apply { timeInMillis = dayTs }
    b.set(Calendar.YEAR, d.get(Calendar.YEAR))
    b.set(Calendar.MONTH, d.get(Calendar.MONTH))
    b.set(Calendar.DAY_OF_MONTH, d.get(Calendar.DAY_OF_MONTH))
    return b.timeInMillis
}

// ---------------------------------------------------------------------------
// Formatting helpers
// ---------------------------------------------------------------------------

fun fmtMoney(cents: Long, symbol: String): String {
    // The sign is split off so grouping works on the magnitude: -123456 gives "-$1,234.56", 500
    // gives "$5".
    val neg = cents < 0
    val a = abs(cents)
    val whole = a / 100
    val frac = a % 100
    val wholeStr = NumberFormat.getNumberInstance(Locale.US).format(whole)
    return (if (neg) "-" else "") + symbol + (
        if (frac == 0L) wholeStr else "$wholeStr.${frac.toString().padStart(2, '0')}"
    )
}

/**
 * Zero gets "+"; passing the magnitude keeps fmtMoney from adding a second minus, e.g. -250 gives
 * "-$2.50".
 */
fun fmtSigned(cents: Long, symbol: String): String {
    val base = fmtMoney(abs(cents), symbol)
    return if (cents >= 0) "+$base" else "-$base"
}

/**
 * Null for blank text, a lone dot or a non-numeric whole part, such as the empty one in ".5".
 */
fun parseAmountToCents(raw: String): Long? {
    if (raw.isBlank() || raw == ".") return null
    val parts = raw.split(".")
    val whole = parts[0].toLongOrNull() ?: return null
    // Pads then cuts the fraction to two digits: "12.5" gives 1250, "12.345" truncates to 1234; a
    // non-numeric fraction counts as 0.
    val frac = if (parts.size > 1) (parts[1] + "00").substring(0, 2).toLongOrNull() ?: 0L else 0L
    return whole * 100 + frac
}

fun centsToRaw(cents: Long): String {
    val whole = cents / 100
    val frac = cents % 100
    // Trailing zeros are trimmed after padding: 1250 gives "12.5", 1205 gives "12.05", 1200 gives
    // "12", which parseAmountToCents reads back.
    return if (frac == 0L) "$whole" else "$whole.${frac.toString().padStart(2, '0').trimEnd('0')}"
}

// ---------------------------------------------------------------------------
// Currency
// ---------------------------------------------------------------------------

fun currencyByCode(code: String): CurrencyInfo =
    CURRENCIES.firstOrNull { it.code == code } ?: CURRENCIES[0]
