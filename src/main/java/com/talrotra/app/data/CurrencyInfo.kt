/*
 * Pairs a currency code with its display symbol and name.
 */
package com.talrotra.app.data

data class CurrencyInfo(val code: String, val symbol: String, val name: String)
