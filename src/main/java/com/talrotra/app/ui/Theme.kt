/*
 * Defines the brand colors and a light Material 3 color scheme, and wraps the given content in
 * that theme.
 */
package com.talrotra.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val MoneyGreen = Color(0xFF1B7A43)

val CostOrange = Color(0xFFEF6C00)
val ProfitRed = Color(0xFFC62828)

/**
 * Any color role not set here keeps its lightColorScheme default.
 */
private val Scheme = lightColorScheme(
  primary = MoneyGreen,
  onPrimary = Color.White,
  secondary = CostOrange,
  background = Color(0xFFFAF7F2),
  surface = Color(0xFFFFFFFF),
)

@Composable
fun StallLedgerTheme(content: @Composable () -> Unit) {
  MaterialTheme(colorScheme = Scheme, content = content)
}
