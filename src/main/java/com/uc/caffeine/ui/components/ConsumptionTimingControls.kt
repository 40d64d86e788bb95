package com.uc.caffeine.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.uc.caffeine.R

/** When a drink started: a time picker under [label] (its day); [onStep] steps to the day before. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeStepDialog(state: TimePickerState, label: String, onDismiss: () -> Unit, onConfirm: () -> Unit, onStep: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(label) },
        text = { TimePicker(state) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.edit_time_confirm)) } },
        dismissButton = {
            Row {
                TextButton(onClick = onStep) { Text(stringResource(R.string.edit_time_day_before)) }
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.edit_cancel)) }
            }
        },
    )
}
