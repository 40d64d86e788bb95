package com.uc.caffeine.data

import java.text.Normalizer

// ── Open Food Facts text heuristics ──────────────────────────────────────────
// Package size and caffeine share are recovered from free text by regexes.

/** "473 ml" → groups: (473) (ml) */
val PACKAGE_SIZE = Regex(
    """(\d+(?:[.,]\d+)?)\s*(ml|cl|l|fl\.?\s*oz|kg|g)\b"""
)

/** "caffeine 0.03%" → group: (0.03) */
val INGREDIENT_CAFFEINE = Regex(
    """(?:caff?[eé][iíï]n[ae]?|koff?e[iï]n[ae]?)\W{0,3}(\d+(?:[.,]\d+)?)\s*%"""
)

// ── Name-based product matching ──────────────────────────────────────────────
// Compare products by brand/name with pack sizes stripped.

/** Combining marks left over after NFD normalisation (accents). */
val COMBINING_MARKS = Regex("\\p{Mn}+")

/** Pack sizes inside a product name, e.g. "250 ml" or "12 fl oz". */
val NAME_PACK_SIZE = Regex("\\b\\d+(?:[.,]\\d+)?\\s*(?:ml|cl|l|fl\\.?\\s*oz|oz|kg|g)\\b")

/** Separators when comparing names: anything that is neither a letter nor a digit. */
val NAME_SEPARATORS = Regex("[^\\p{L}\\p{N}]+")

/** Words that say nothing about the identity of a drink. */
val FILLER_WORDS = setOf(
    "the", "energy", "drink", "drinks", "beverage", "original", "classic", "can", "bottle",
    "energydrink", "energiedrink", "getrank", "boisson", "energisante", "bebida", "energetica", "energetico"
)

/** True when any of the tag sets contains any of the given tags. */
fun appCategoryForAny(tags: List<Set<String>>, vararg prefixes: String): Boolean =
    tags.any { set -> prefixes.any { set.contains(it) } }

/** Normalised match key for a drink name, comparable across brands. */
fun drinkMatchKey(name: String): String = name
    .lowercase()
    .let { Normalizer.normalize(it, Normalizer.Form.NFD).replace(COMBINING_MARKS, "") }
    .replace(NAME_PACK_SIZE, " ")
    .split(NAME_SEPARATORS)
    .filter { it.isNotEmpty() && it !in FILLER_WORDS }
    .joinToString("")
