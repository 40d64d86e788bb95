package com.uc.caffeine.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.uc.caffeine.ui.components.runComposable

/** A composable lambda class (a Function3 of scope, composer and flags) as LazyColumn item content. */
@Suppress("UNCHECKED_CAST")
internal fun lazyItem(block: Any): @Composable LazyItemScope.() -> Unit = block as @Composable LazyItemScope.() -> Unit

/** LazyColumn run with the caller's composer, for the lambda classes that lay one out. */
internal fun lazyColumn(composer: Composer, modifier: Modifier, contentPadding: PaddingValues, content: (LazyListScope) -> Unit) {
    runComposable(composer) { LazyColumn(modifier, contentPadding = contentPadding) { content(this) } }
}
