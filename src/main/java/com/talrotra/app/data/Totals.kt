/*
 * Sums of sales and costs in cents; plus adds two totals field by field.
 */
package com.talrotra.app.data

data class Totals(val salesCents: Long = 0, val costCents: Long = 0) {
    /**
     * Negative when costs exceed sales, e.g. 500 - 800 gives -300.
     */
    val profitCents: Long get() = salesCents - costCents
    operator fun plus(o: Totals) = Totals(salesCents + o.salesCents, costCents + o.costCents)
}
