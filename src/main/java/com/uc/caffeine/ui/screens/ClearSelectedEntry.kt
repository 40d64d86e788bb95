package com.uc.caffeine.ui.screens

import androidx.compose.runtime.MutableState

/** Closes the entry sheets by clearing the selected entry (8: the edit sheet, 9: the detail sheet). */
class ClearSelectedEntry(private val selectedHistoryEntry: MutableState<*>, private val classId: Int) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (selectedHistoryEntry as MutableState<Any?>).value = null
    }
}
