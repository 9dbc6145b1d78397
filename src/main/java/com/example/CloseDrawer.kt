/*
 * Suspends until the given drawer finishes closing, for use from coroutines.
 */
package com.example

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) = drawerState.close()
