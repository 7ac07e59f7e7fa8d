/*
 * Drives the sad command through TestGame as the operator. Each test checks the reply text, the
 * command result in game.result, and the stored override lists. It covers allow, disallow, clear
 * and list, operator-only access, tab suggestions, the accepted forms of ability text, and how
 * resolve errors are reported.
 */
package com.evtenor.selectiveabilitydisable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    private TestGame game;

    @BeforeEach
    void start() throws Exception {
        game = TestGame.fresh();
    }

    @Test
    void allowStoresAnOverrideAndReportsAChangeOnce() {
        assertEquals("Allowed Lapse Blue (1) during selective ability disable.", game.run("sad allow Lapse Blue"));
        // The result is 1 when the lists change. Repeating the same allow gives the same message
        // but result 0.
        assertEquals(1, game.result);
        assertEquals(List.of(SelectiveDisableAbilityKey.of(1)), List.copyOf(SelectiveDisableAbilityOverrides.explicitlyAllowed()));
        assertEquals("Allowed Lapse Blue (1) during selective ability disable.", game.run("sad allow Lapse Blue"));
        assertEquals(0, game.result);
    }

    @Test
    void disallowMovesAnAbilityToTheBlockedList() {
        game.run("sad allow Heavy Blow");
        // Disallowing an allowed ability moves it across: it leaves the allowed list and 8, not
        // blocked by default, becomes blocked.
        assertEquals("Disallowed Heavy Blow (8) during selective ability disable.", game.run("sad disallow Heavy Blow"));
        assertEquals(1, game.result);
        assertTrue(SelectiveDisableAbilityOverrides.explicitlyAllowed().isEmpty());
        assertTrue(SelectiveDisableRules.isBlockedAbility(8));
    }

    @Test
    void clearDropsAnOverrideAndSaysWhenNoneWasSet() {
        game.run("sad disallow Uppercut");
        assertEquals("Cleared selective ability disable override for Uppercut (10).", game.run("sad clear Uppercut"));
        assertEquals(1, game.result);
        // A second clear finds nothing to remove and returns 0 with a different message.
        assertEquals("No selective ability disable override was set for Uppercut (10).", game.run("sad clear Uppercut"));
        assertEquals(0, game.result);
        assertFalse(SelectiveDisableRules.isBlockedAbility(10));
    }

    @Test
    void listShowsBothListsWithDisplayNames() {
        game.run("sad allow Dismantle");
        // An id with no known name is accepted and listed as "Ability 200".
        game.run("sad allow 200");
        game.run("sad disallow Parry");
        assertEquals("Explicitly allowed: Dismantle (26), Ability 200\nExplicitly disallowed: Parry (24)", game.run("sad list"));
        assertEquals(1, game.result);
    }

    @Test
    void onlyOperatorsHaveTheCommand() {
        // Permission level 0 is not an operator, so the sad command is unknown to this player and
        // nothing is stored.
        ServerPlayer player = game.login("Player", 0);
        assertEquals("Unknown or incomplete command: sad allow Lapse Blue", game.run(player, "sad allow Lapse Blue"));
        assertTrue(SelectiveDisableAbilityOverrides.explicitlyAllowed().isEmpty());
    }

    @Test
    void suggestionsOfferWhatEachSubcommandCanChange() throws Exception {
        game.run("sad allow Lapse Blue");
        List<String> allow = game.complete("sad allow ");
        List<String> disallow = game.complete("sad disallow ");
        // Allow offers abilities that are currently blocked: Dismantle, but not the already
        // allowed Lapse Blue or the default-open Heavy Blow. Disallow offers the opposite set.
        // Clear offers only abilities with an override.
        assertTrue(allow.contains("Dismantle") && !allow.contains("Lapse Blue") && !allow.contains("Heavy Blow"));
        assertTrue(disallow.contains("Lapse Blue") && disallow.contains("Heavy Blow") && !disallow.contains("Dismantle"));
        assertEquals(List.of("Lapse Blue"), game.complete("sad clear "));
        // Suggestions are filtered by a case-insensitive prefix, so "heavy" matches both Heavy
        // entries.
        assertEquals(List.of("Heavy Blow", "Heavy Slice"), game.complete("sad disallow heavy"));
        // The subcommand names are completed as well.
        assertEquals(List.of("allow"), game.complete("sad al"));
        assertTrue(SelectiveDisableAbilityNames.suggestions().containsAll(List.of("Lapse Blue", "Heavy Blow", "Dismantle")));
    }

    @Test
    void abilityTextIsReadInEachForm() {
        // Each form must resolve to id 1: hyphenated, bare id, "Ability 1", quoted, name with id
        // in brackets, and upper case with a doubled space.
        for (String text : List.of("lapse-blue", "1", "Ability 1", "\"Lapse Blue\"", "Lapse Blue (1)", "LAPSE  BLUE")) {
            game.run("sad allow " + text);
            assertEquals(List.of(SelectiveDisableAbilityKey.of(1)), List.copyOf(SelectiveDisableAbilityOverrides.explicitlyAllowed()), text);
            // Clearing by id after each form keeps the allowed list at exactly one entry for the
            // next check.
            game.run("sad clear 1");
        }
    }

    @Test
    void resolveErrorsReachThePlayer() {
        assertEquals("Missing ability id or name.", game.run("sad allow \"\""));
        assertTrue(game.run("sad allow Nothing Such").startsWith("Unknown ability \"Nothing Such\"."));
        // "Maximum Output" names both 5 and 79, so the command lists both and asks for a qualified
        // name.
        assertEquals("Ability name \"Maximum Output\" is ambiguous. Matching abilities: Maximum Output (5), Maximum Output (79)."
                + " Use a technique-qualified suggestion.", game.run("sad disallow Maximum Output"));
        assertEquals("Ability id must be greater than 0.", game.run("sad allow 0"));
        // An empty argument fails in command parsing before resolving. Every failure above left
        // result 0 and stored no override.
        assertEquals("Unknown or incomplete command: sad allow ", game.run("sad allow "));
        assertEquals(0, game.result);
        assertTrue(SelectiveDisableAbilityOverrides.overriddenAbilityKeys().isEmpty());
    }

    @Test
    void clearPrefersTheOverriddenKeyOfAnAmbiguousName() {
        // With only 79 overridden, clear resolves the ambiguous name to that id instead of
        // reporting ambiguity.
        game.run("sad disallow 79");
        assertEquals("Cleared selective ability disable override for Maximum Output (79).", game.run("sad clear Maximum Output"));
    }
}
