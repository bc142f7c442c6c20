package com.weldetor.app.util

/**
 * Blocks clearly junk purpose entries. Returns a reason message if invalid, or null if usable.
 * Rules: min 3 chars, not only numbers, not one repeated character, not a single distinct
 * non-space character.
 */
object PurposeValidator {
    fun validate(input: String): String? {
        val s = input.trim()
        if (s.length < 3) return "Purpose must be at least 3 characters"
        // Digits only: "123" fails, "12a" passes.
        if (s.matches(Regex("^\\d+$"))) return "Purpose cannot be only numbers"
        // IGNORE_CASE makes "aAa" count as one repeated character.
        if (s.matches(Regex("^(.)\\1*$", RegexOption.IGNORE_CASE))) return "Please enter a real purpose"
        // only one distinct character once spaces are ignored (e.g. "a a a")
        val distinct = s.lowercase().replace("\\s".toRegex(), "").toSet()
        // Applies only from 4 characters, so "a a" passes.
        if (s.length >= 4 && distinct.size < 2) return "Please enter a real purpose"
        return null
    }
}
