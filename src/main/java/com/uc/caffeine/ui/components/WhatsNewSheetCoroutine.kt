/*
 * Moves a Material 3 SheetState through one transition chosen by an integer, as a suspend function
 * of a CoroutineScope written as an explicit resumable state machine. invoke builds a fresh
 * instance through create and runs invokeSuspend with a success result. invokeSuspend starts the
 * chosen sheet call with itself as the continuation and hands COROUTINE_SUSPENDED back to the
 * caller when that call suspends. The suppression lets the class extend SuspendLambda, which the
 * Kotlin library keeps internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.uc.caffeine.ui.components

import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// variant selects the sheet transition: 1, 8 show; 3, 5, 10 partially expand; 7, 9 expand; all others hide
internal class WhatsNewSheetCoroutine(
    private val variant: Int,
    private val sheetState: SheetState,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Progress marker: 0 before the first run, 1 once a sheet call has been started, so a later
     * resume lands in the 1 branch.
     */
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return WhatsNewSheetCoroutine(variant, sheetState, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        // create ignores the scope argument, and each invoke runs a new instance, so label starts
        // at 0 on every call.
        return (create(scope, completion) as WhatsNewSheetCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        val coroutine_suspended: Any = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                `$result`.getOrThrow()
                val shouldShow = variant == 1 || variant == 8
                val shouldPartial = variant == 3 || variant == 5 || variant == 10
                val shouldExpand = variant == 7 || variant == 9
                // Set before starting the sheet call, so a resume after suspension takes the 1
                // branch instead of starting the transition again.
                label = 1
                if (shouldShow) {
                    if (suspend { sheetState.show() }.startCoroutineUninterceptedOrReturn(this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                } else if (shouldExpand) {
                    // When the sheet has no Expanded state, no animation starts and the coroutine
                    // finishes at once with Unit.
                    if (sheetState.hasExpandedState) {
                        if (suspend { sheetState.expand() }
                                .startCoroutineUninterceptedOrReturn(this) === coroutine_suspended) {
                            return coroutine_suspended
                        }
                    }
                } else if (shouldPartial) {
                    if (suspend { sheetState.partialExpand() }.startCoroutineUninterceptedOrReturn(this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                } else if (suspend { sheetState.hide() }.startCoroutineUninterceptedOrReturn(this) === coroutine_suspended) {
                    return coroutine_suspended
                }
            }
            // Resumed after the sheet call ends; getOrThrow rethrows its failure, otherwise
            // execution falls through to Unit.
            1 -> `$result`.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached when the sheet call finished without suspending, when there is no Expanded state
        // to animate to, or after a resume.
        return Unit
    }
}
