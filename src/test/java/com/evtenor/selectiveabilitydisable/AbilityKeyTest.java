/*
 * Checks the ability key type directly through its static factories, with no shared state.
 * Built-in and technique-scoped keys must survive a round trip through serialize and parse.
 * Malformed text must parse to an empty Optional. Technique names must compare by letters and
 * digits only, ignoring case.
 */
package com.evtenor.selectiveabilitydisable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class AbilityKeyTest {
    @Test
    void parseReadsWhatSerializeWrites() {
        SelectiveDisableAbilityKey builtIn = SelectiveDisableAbilityKey.of(26);
        // The technique text carries outer spaces, a double space and a tab. The serialized form
        // on the next lines shows these are trimmed and collapsed to single spaces, giving "Fire
        // Arts: II".
        SelectiveDisableAbilityKey scoped = SelectiveDisableAbilityKey.scoped(" Fire  Arts:\tII ", 120);
        assertEquals("ability:26", builtIn.serialize());
        assertEquals("technique:120:Fire Arts: II", scoped.serialize());
        assertEquals(Optional.of(builtIn), SelectiveDisableAbilityKey.parse(builtIn.serialize()));
        assertEquals("Fire Arts: II", SelectiveDisableAbilityKey.parse(scoped.serialize()).orElseThrow().technique());
        // A bare number is accepted as a built-in key once surrounding spaces are trimmed, so " 26
        // " parses to the same key as "ability:26".
        assertEquals(Optional.of(builtIn), SelectiveDisableAbilityKey.parse(" 26 "));
    }

    @Test
    void parseRejectsMalformedText() {
        // The cases are null, a zero id, a non-numeric id, an empty id, an empty technique, a
        // negative bare id, and a word with no prefix. Each text doubles as the assertion message,
        // so a failure names the case.
        for (String text : new String[] {null, "ability:0", "ability:x", "technique::Frost", "technique:3:", "-2", "Frost"}) {
            assertEquals(Optional.empty(), SelectiveDisableAbilityKey.parse(text), text);
        }
    }

    @Test
    void techniquesCompareByLettersAndDigitsOnly() {
        assertEquals(SelectiveDisableAbilityKey.scoped("Fire Arts", 3), SelectiveDisableAbilityKey.scoped("fire-arts", 3));
        assertEquals("firearts", SelectiveDisableAbilityKey.normalize("Fire-Arts!"));
        // "--" has no letters or digits, so it normalizes to empty and the key ends up unscoped.
        assertFalse(SelectiveDisableAbilityKey.scoped("--", 3).isScoped());
        assertTrue(SelectiveDisableAbilityKey.scoped("Fire Arts", 3).matchesTechnique("FIRE_ARTS"));
        assertFalse(SelectiveDisableAbilityKey.scoped("Fire Arts", 3).matchesTechnique("Frost"));
        // An unscoped key matches every technique, including one it was never given.
        assertTrue(SelectiveDisableAbilityKey.of(3).matchesTechnique("Frost"));
    }
}
