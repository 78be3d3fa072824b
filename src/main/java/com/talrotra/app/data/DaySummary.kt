/*
 * One day's totals and entry count, keyed by its local day start.
 */
package com.talrotra.app.data

data class DaySummary(val dayStart: Long, val totals: Totals, val count: Int)
