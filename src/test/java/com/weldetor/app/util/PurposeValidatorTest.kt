/*
 * Checks PurposeValidator.validate, which returns a message for a refused purpose and null for an
 * accepted one. The asserts show three rules: a length rule applied to trimmed text, a digits-only
 * rule and a one-repeated-character rule.
 */
package com.weldetor.app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PurposeValidatorTest {

    @Test
    fun junkIsRefusedWithItsReason() {
        val short = "Purpose must be at least 3 characters"
        val digits = "Purpose cannot be only numbers"
        val junk = "Please enter a real purpose"
        assertEquals(short, PurposeValidator.validate("ab"))
        assertEquals(short, PurposeValidator.validate("  ab  "))   // measured after trimming
        assertEquals(digits, PurposeValidator.validate("2024"))
        assertEquals(junk, PurposeValidator.validate("aAa"))       // one character, any case
        assertEquals(junk, PurposeValidator.validate("x x x"))     // one character and spaces
    }

    @Test
    fun realPurposesPass() {
        assertNull(PurposeValidator.validate("Site Visit"))
        // Digits with a single letter are not digits only, so this passes.
        assertNull(PurposeValidator.validate("12a"))
        assertNull(PurposeValidator.validate("a a"))                // spaces count only from 4 characters
    }
}
