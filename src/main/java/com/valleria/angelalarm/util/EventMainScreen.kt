/*
 * Immutable event value holding one flag for whether the main screen is running.
 */
package com.valleria.angelalarm.util

data class EventMainScreen(val isRunning: Boolean)
