/*
 * Covers how overrides reach the config file and come back. Commands and direct calls write the
 * JSON at TestGame.CONFIG, and a new TestGame reads it back at start. A truncated file, or a
 * directory in its place, loads no overrides. Invalid entries in a file are skipped. The last test
 * traces which override decides for a given technique and id.
 */
package com.evtenor.selectiveabilitydisable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.selectiveabilitydisable.SelectiveDisableAbilityOverrides.OverrideDecision;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OverridesFileTest {
    private TestGame game;

    @BeforeEach
    void start() throws Exception {
        game = TestGame.fresh();
    }

    @Test
    void overridesAreWrittenAndReadBackAtTheNextServerStart() throws Exception {
        game.run("sad allow Dismantle");
        game.run("sad disallow Parry");
        // A scoped block set through the API is saved too, not only changes made by commands.
        SelectiveDisableAbilityOverrides.block(SelectiveDisableAbilityKey.scoped("Frost", 120));
        String list = game.run("sad list");
        String json = Files.readString(TestGame.CONFIG);
        // Plain ids are stored as numbers in explicitlyAllowed. Scoped keys are stored as objects
        // with technique and abilityId. The exact whitespace of the pretty-printed output is
        // checked.
        assertTrue(json.contains("\"explicitlyAllowed\": [\n    26\n  ]"), json);
        assertTrue(json.contains("\"technique\": \"Frost\",\n      \"abilityId\": 120"), json);
        // Stopping the server and emptying the in-memory lists means the next TestGame can only
        // get the overrides from the file.
        game.server.stop();

        SelectiveDisableAbilityOverrides.replaceFromNetwork(List.of(), List.of());
        assertEquals(list, new TestGame().run("sad list"));
        // The restored scoped block still matches when the technique is given in lower case.
        assertEquals(OverrideDecision.BLOCK, SelectiveDisableAbilityOverrides.decision("frost", 120));
    }

    @Test
    void anUnreadableFileLeavesNoOverrides() throws Exception {
        game.run("sad allow Dismantle");
        // The truncated JSON loads nothing, so even the earlier allow for 26 is gone.
        Files.writeString(TestGame.CONFIG, "{\"explicitlyAllowed\": [26], \"explicitlyBlocked\": [1, ");
        assertEquals("Explicitly allowed: none\nExplicitly disallowed: none", new TestGame().run("sad list"));
        TestGame.delete(TestGame.CONFIG);
        // A directory where the file should be also leaves both lists empty rather than failing
        // the start.
        Files.createDirectories(TestGame.CONFIG);
        assertEquals("Explicitly allowed: none\nExplicitly disallowed: none", new TestGame().run("sad list"));
    }

    @Test
    void aContradictoryFileKeepsTheAllowAndSkipsInvalidIds() throws Exception {
        Files.createDirectories(TestGame.CONFIG.getParent());
        // 26 is both allowed and blocked, and the allow wins. 0, -4, null, the scoped key with id
        // 0 and the null key are skipped. Parry (24) is kept as blocked.
        Files.writeString(TestGame.CONFIG, "{\"explicitlyAllowed\": [26, 0], \"explicitlyBlocked\": [26, -4, null, 24],"
                + " \"explicitlyBlockedKeys\": [{\"technique\": \"Frost\", \"abilityId\": 0}, null]}");
        assertEquals("Explicitly allowed: Dismantle (26)\nExplicitly disallowed: Parry (24)", new TestGame().run("sad list"));
    }

    @Test
    void scopedOverridesComeBeforeUnscopedAndAllowBeforeBlock() {
        SelectiveDisableAbilityOverrides.allow(SelectiveDisableAbilityKey.of(120));
        SelectiveDisableAbilityOverrides.block(SelectiveDisableAbilityKey.scoped("Frost", 120));
        SelectiveDisableAbilityOverrides.block(SelectiveDisableAbilityKey.of(5));
        SelectiveDisableAbilityOverrides.allow(SelectiveDisableAbilityKey.scoped("Frost", 5));
        // Frost 120: the scoped block beats the unscoped allow. Flame 120: the Frost scope does
        // not match, so the unscoped allow applies. Frost 5: the scoped allow beats the unscoped
        // block. An empty technique with 5 falls to the unscoped block. 6 has no override, so the
        // result is DEFAULT.
        assertEquals(OverrideDecision.BLOCK, SelectiveDisableAbilityOverrides.decision("Frost", 120));
        assertEquals(OverrideDecision.ALLOW, SelectiveDisableAbilityOverrides.decision("Flame", 120));
        assertEquals(OverrideDecision.ALLOW, SelectiveDisableAbilityOverrides.decision("Frost", 5));
        assertEquals(OverrideDecision.BLOCK, SelectiveDisableAbilityOverrides.decision("", 5));
        assertEquals(OverrideDecision.DEFAULT, SelectiveDisableAbilityOverrides.decision("Frost", 6));
        // An id of 0 is refused and reported as no change.
        assertEquals(false, SelectiveDisableAbilityOverrides.allow(SelectiveDisableAbilityKey.of(0)));
    }
}
