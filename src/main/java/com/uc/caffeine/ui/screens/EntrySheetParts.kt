/*
 * Bundles two four-argument callbacks for an entry sheet, and the constructor used fixes both
 * classId and what receiver holds. Body 0 takes a quantity, unit, start time and duration and
 * launches UpdateLoggedEntry in the view model's scope. Body 1 is a composable body: it shows a
 * skeleton while the contribution detail is null and the detail sheet body once the detail is
 * present.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.runtime.Composer
import androidx.lifecycle.viewModelScope
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.DrinkUnit
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.ui.viewmodel.UpdateLoggedEntry
import com.uc.caffeine.util.ConsumptionContributionDetail
import kotlinx.coroutines.launch

class EntrySheetParts : Function4<Any?, Any?, Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies runs.
    val classId: Int
    val entry: ConsumptionEntry

    // The view model for body 0, the user settings for body 1.
    val receiver: Any?

    constructor(model: CaffeineViewModel, entry: ConsumptionEntry) {
        // Only this constructor sets classId to 0, so the update body always finds a view model in
        // receiver.
        classId = 0
        receiver = model
        this.entry = entry
    }

    constructor(entry: ConsumptionEntry, settings: UserSettings) {
        classId = 1
        this.entry = entry
        receiver = settings
    }

    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (classId) {
            0 -> {
                val model = receiver as CaffeineViewModel
                // The arguments are cast without checks, so callers must pass a Double, DrinkUnit,
                // Long and Int in that order, or a ClassCastException is thrown.
                val quantity = p1 as Double
                val unit = p2 as DrinkUnit
                val startedAtMillis = p3 as Long
                val durationMinutes = p4 as Int
                model.viewModelScope.launch(
                    block =
                    UpdateLoggedEntry(
                        quantity, unit, durationMinutes, model, entry,
                        startedAtMillis, null
                    ),
                )
                return Unit
            }
            else -> {
                val settings = receiver as UserSettings
                // p1 is not read in this body, and p2 may be null while the detail is still
                // loading.
                val localDetail = p2 as ConsumptionContributionDetail?
                val composer = p3 as Composer
                val changed = p4 as Int
                if (localDetail == null) {
                    // Each branch uses its own group key, so Compose treats the skeleton and the
                    // detail body as separate subtrees when it switches between them.
                    composer.startReplaceGroup(685013160)
                    HomeScreenKt.SkeletonDetailSheetBody(composer, 0)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(685080306)
                    // Masking changed with 0x70 passes on only those three bits of the incoming
                    // change flags and clears the rest.
                    HomeScreenKt.ConsumptionLogDetailSheetBody(entry, localDetail, settings, composer, changed and 0x70)
                    composer.endReplaceGroup()
                }
                return Unit
            }
        }
    }
}
