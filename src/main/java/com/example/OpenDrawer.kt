/*
 * Suspends until the given drawer finishes opening, for use from coroutines.
 */
package com.example

import androidx.compose.material3.DrawerState

private suspend fun openDrawer(drawerState: DrawerState) = drawerState.open()
