/*
 * Keeps the currency code and stall name in app-private shared preferences, and turns the stored
 * code into currency details on every read.
 */
package com.talrotra.app.data

import android.content.Context

class Settings(context: Context) {
    private val prefs = context.getSharedPreferences("stall_ledger_settings", Context.MODE_PRIVATE)

    var currencyCode: String
        get() = prefs.getString("currency_code", "USD") ?: "USD"
        set(v) { prefs.edit().putString("currency_code", v).apply() }

    var stallName: String
        get() = prefs.getString("stall_name", "") ?: ""
        set(v) { prefs.edit().putString("stall_name", v).apply() }

    /**
     * Recomputed on each access, so a newly set code shows up at once.
     */
    val currency: CurrencyInfo get() = currencyByCode(currencyCode)
    val symbol: String get() = currency.symbol
}
