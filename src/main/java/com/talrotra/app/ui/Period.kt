/*
 * Value holding a range's start and end, a label, and a canNext flag.
 */
package com.talrotra.app.ui

internal data class Period(
  val rangeStart: Long,
  val rangeEnd: Long,
  val label: String,
  val canNext: Boolean,
)
