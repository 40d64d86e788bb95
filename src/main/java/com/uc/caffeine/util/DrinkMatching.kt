package com.uc.caffeine.util

import com.uc.caffeine.data.model.DrinkPreset

/** How a query word meets a word of a drink's name, best first. */
enum class Fit { Exact, Prefix, Typo }

/**
 * How well [query] names [name]: every query word must meet some name word exactly, as its start,
 * or within a typo (one edit from four letters, two from seven); null when one does not.
 */
fun matchName(query: String, name: String): Match? {
    val wanted = DrinkSearchKt.searchWords(query).filterIsInstance<String>()
    val words = DrinkSearchKt.searchWords(name).filterIsInstance<String>()
    if (wanted.isEmpty()) return null
    val fits = wanted.map { word ->
        words.mapNotNull { candidate ->
            when {
                candidate == word -> Fit.Exact
                candidate.startsWith(word) -> Fit.Prefix
                word.length >= 4 && DrinkSearchKt.editDistance(word, candidate) <= (if (word.length >= 7) 2 else 1) -> Fit.Typo
                else -> null
            }
        }.minOrNull() ?: return null
    }
    val score = fits.sumOf { 1.0 - it.ordinal * 0.25 } / fits.size
    return Match(score, fits.max())
}

/** The presets [query] names, best match first, then the more relevant. */
fun searchDrinks(query: String, presets: List<DrinkPreset>): List<DrinkPreset> =
    presets.mapNotNull { preset -> matchName(query, preset.name)?.let { preset to it } }
        .sortedWith(compareByDescending<Pair<DrinkPreset, Match>> { it.second.score }.thenByDescending { it.first.relevance })
        .map { it.first }
