/*
 * Adapts the home screen's composables for the plain lambda classes. Each function takes an
 * explicit Composer and runs its composable through runComposable inside the caller's composition.
 * The vals hold fixed LazyItemScope contents, which HomeListItems passes straight to item() under
 * their keys. Text comes from string resources and spacing is fixed in dp.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.components.runComposable
import com.uc.caffeine.util.ConsumptionContributionDetail

/** The home screen's parts for the lambda classes: run with the caller's composer, or as list items. */
object HomeScreenKt {
    /**
     * Passes the entry, its position, the count, settings, click handler and modifier unchanged to
     * HistoryListItem, composed with the caller's composer.
     */
    fun ConsumptionHistoryListItem(
        entry: ConsumptionEntry, index: Int, count: Int, settings: UserSettings, onClick: () -> Unit, modifier: Modifier,
        composer: Composer, changed: Int,
    ) = runComposable(composer) { HistoryListItem(entry, index, count, settings, onClick, modifier) }

    /**
     * Composes DetailSkeleton in the caller's composition. It takes no data, so it can stand in
     * for the sheet body before an entry's detail exists.
     */
    fun SkeletonDetailSheetBody(composer: Composer, changed: Int) = runComposable(composer) { DetailSkeleton() }

    /**
     * Composes DetailBody with the entry, its contribution detail and the settings, all passed
     * through as given.
     */
    fun ConsumptionLogDetailSheetBody(entry: ConsumptionEntry, detail: ConsumptionContributionDetail, settings: UserSettings, composer: Composer, changed: Int) =
        runComposable(composer) { DetailBody(entry, detail, settings) }

    /** The history title. */
    val historyTitle: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.home_history_title), Modifier.padding(16.dp, 8.dp), style = MaterialTheme.typography.titleLarge)
    }

    /** Shown while the log loads. */
    val loadingHistory: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.home_history_loading), Modifier.padding(16.dp))
    }

    /** Shown when nothing is logged. */
    val emptyHistory: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.home_history_empty), Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    /** Between two days. */
    val dayGap: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(16.dp)) }

    /** Between two entries of a day. */
    val entryGap: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(2.dp)) }
}
