/*
 * The two period choices, week and month, that the mode setters switch between.
 */
package com.talrotra.app.ui

internal enum class PeriodMode { WEEK, MONTH }
