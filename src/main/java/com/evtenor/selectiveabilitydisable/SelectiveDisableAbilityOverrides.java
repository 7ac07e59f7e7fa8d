/*
 * Holds one set of ability keys that are explicitly allowed and one set that are explicitly
 * blocked, saves both to a JSON file in the Forge config directory, and answers per-ability
 * lookups from them. load fills the sets from the file. allow, block and clear edit the sets and
 * rewrite the file. replaceFromNetwork swaps in sets received from elsewhere without writing the
 * file. Every public method is synchronized on the class, so the two static sets are only touched
 * under that lock. No key is left in both sets: each edit removes the key from the other set, and
 * bulk loads drop blocked entries that are also allowed.
 */
package com.evtenor.selectiveabilitydisable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraftforge.fml.loading.FMLPaths;

public final class SelectiveDisableAbilityOverrides {

    /**
     * DEFAULT is returned when neither the scoped key nor the plain key for an ability appears in
     * either set.
     */
    public enum OverrideDecision {
        DEFAULT,
        ALLOW,
        BLOCK
    }

    /**
     * Mirrors the JSON layout: plain keys are stored as bare ids, and scoped keys as technique and
     * id pairs. The List.of() defaults stay in place when a field is absent from the file.
     */
    private static final class FileData {
        private List<Integer> explicitlyAllowed = List.of();
        private List<Integer> explicitlyBlocked = List.of();
        private List<KeyData> explicitlyAllowedKeys = List.of();
        private List<KeyData> explicitlyBlockedKeys = List.of();
    }

    private static final class KeyData {
        private String technique = "";
        private int abilityId;

        private KeyData() {
        }

        private KeyData(String technique, int abilityId) {
            this.technique = technique;
            this.abilityId = abilityId;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("selective_ability_disable_abilities.json");

    /**
     * These sets have no comparator, so the key type's natural ordering decides both iteration
     * order and what counts as a duplicate.
     */
    private static final Set<SelectiveDisableAbilityKey> EXPLICIT_ALLOWED = new TreeSet<>();

    private static final Set<SelectiveDisableAbilityKey> EXPLICIT_BLOCKED = new TreeSet<>();

    private SelectiveDisableAbilityOverrides() {
    }

    /**
     * Scoped entries take precedence over plain ones. If the scoped key for a technique and id is
     * blocked while the plain id is allowed, BLOCK is returned. The scoped lookup is skipped when
     * the built key reports that it is not scoped. At each level, allowed is checked before
     * blocked.
     */
    public static synchronized OverrideDecision decision(String technique, int abilityId) {
        SelectiveDisableAbilityKey scoped = SelectiveDisableAbilityKey.scoped(technique, abilityId);

        if (scoped.isScoped()) {
            if (EXPLICIT_ALLOWED.contains(scoped)) {
                return OverrideDecision.ALLOW;
            }

            if (EXPLICIT_BLOCKED.contains(scoped)) {
                return OverrideDecision.BLOCK;
            }
        }

        SelectiveDisableAbilityKey unscoped = SelectiveDisableAbilityKey.of(abilityId);

        if (EXPLICIT_ALLOWED.contains(unscoped)) {
            return OverrideDecision.ALLOW;
        }

        if (EXPLICIT_BLOCKED.contains(unscoped)) {
            return OverrideDecision.BLOCK;
        }

        return OverrideDecision.DEFAULT;
    }

    public static synchronized Set<SelectiveDisableAbilityKey> explicitlyAllowed() {
        // Returns a read-only copy, so later edits to the live set do not show through.
        return Collections.unmodifiableSet(new TreeSet<>(EXPLICIT_ALLOWED));
    }

    public static synchronized Set<SelectiveDisableAbilityKey> explicitlyBlocked() {
        return Collections.unmodifiableSet(new TreeSet<>(EXPLICIT_BLOCKED));
    }

    public static synchronized Set<SelectiveDisableAbilityKey> overriddenAbilityKeys() {
        Set<SelectiveDisableAbilityKey> keys = new TreeSet<>(EXPLICIT_ALLOWED);
        keys.addAll(EXPLICIT_BLOCKED);

        return Collections.unmodifiableSet(keys);
    }

    /**
     * Moves the key into the allowed set and returns whether it was newly added there. A null key
     * or an id of zero or below is refused with false and nothing is saved. Any other key rewrites
     * the file, even if it was already allowed.
     */
    public static synchronized boolean allow(SelectiveDisableAbilityKey key) {
        if (!isValid(key)) {
            return false;
        }

        EXPLICIT_BLOCKED.remove(key);

        boolean changed = EXPLICIT_ALLOWED.add(key);

        save();

        return changed;
    }

    public static synchronized boolean block(SelectiveDisableAbilityKey key) {
        if (!isValid(key)) {
            return false;
        }

        EXPLICIT_ALLOWED.remove(key);

        boolean changed = EXPLICIT_BLOCKED.add(key);

        save();

        return changed;
    }

    public static synchronized boolean clear(SelectiveDisableAbilityKey key) {
        // The non-short-circuit | makes both removals run, and the file is rewritten only if
        // something was removed.
        boolean changed = EXPLICIT_ALLOWED.remove(key) | EXPLICIT_BLOCKED.remove(key);

        if (changed) {
            save();
        }

        return changed;
    }

    /**
     * Always starts from empty sets, so a missing file, an empty file or an unreadable file all
     * leave no overrides.
     */
    public static synchronized void load() {
        EXPLICIT_ALLOWED.clear();
        EXPLICIT_BLOCKED.clear();

        if (!Files.exists(FILE)) {
            return;
        }

        try {
            String json = Files.readString(FILE, StandardCharsets.UTF_8);
            FileData data = GSON.fromJson(json, FileData.class);

            // Gson returns null for empty input, which is treated as no overrides.
            if (data == null) {
                return;
            }

            addValidIds(EXPLICIT_ALLOWED, data.explicitlyAllowed);
            addValidIds(EXPLICIT_BLOCKED, data.explicitlyBlocked);

            addValidKeys(EXPLICIT_ALLOWED, data.explicitlyAllowedKeys);
            addValidKeys(EXPLICIT_BLOCKED, data.explicitlyBlockedKeys);

            // An id listed as both allowed and blocked ends up allowed only.
            EXPLICIT_BLOCKED.removeAll(EXPLICIT_ALLOWED);
        } catch (IOException | JsonSyntaxException exception) {
            // The failure is only logged, and both sets are left empty.
            SelectiveAbilityDisableMod.LOGGER.warn("Could not load selective ability override file {}", FILE, exception);

            EXPLICIT_ALLOWED.clear();
            EXPLICIT_BLOCKED.clear();
        }
    }

    /**
     * Replaces both sets with the given collections. Null keys and keys with a non-positive id are
     * dropped, and overlaps are resolved in favour of allowed. save is not called, so the config
     * file keeps its previous contents.
     */
    public static synchronized void replaceFromNetwork(
            Collection<SelectiveDisableAbilityKey> allowed,
            Collection<SelectiveDisableAbilityKey> blocked) {
        EXPLICIT_ALLOWED.clear();
        EXPLICIT_BLOCKED.clear();

        addValidRawKeys(EXPLICIT_ALLOWED, allowed);
        addValidRawKeys(EXPLICIT_BLOCKED, blocked);

        EXPLICIT_BLOCKED.removeAll(EXPLICIT_ALLOWED);
    }

    /**
     * Splits each set by isScoped into bare ids and technique and id pairs, then overwrites the
     * whole file. An I/O failure is only logged, so the in-memory change stays even when the file
     * was not written.
     */
    private static void save() {
        try {
            Files.createDirectories(FILE.getParent());

            FileData data = new FileData();
            data.explicitlyAllowed = unscopedIds(EXPLICIT_ALLOWED);
            data.explicitlyBlocked = unscopedIds(EXPLICIT_BLOCKED);
            data.explicitlyAllowedKeys = scopedKeys(EXPLICIT_ALLOWED);
            data.explicitlyBlockedKeys = scopedKeys(EXPLICIT_BLOCKED);

            Files.writeString(FILE, GSON.toJson(data), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            SelectiveAbilityDisableMod.LOGGER.warn("Could not save selective ability override file {}", FILE, exception);
        }
    }

    private static void addValidIds(Set<SelectiveDisableAbilityKey> target, Collection<Integer> source) {
        if (source == null) {
            return;
        }

        for (Integer abilityId : source) {
            // Null entries and ids of zero or below read from the file are skipped.
            if (abilityId != null && abilityId > 0) {
                target.add(SelectiveDisableAbilityKey.of(abilityId));
            }
        }
    }

    private static void addValidKeys(Set<SelectiveDisableAbilityKey> target, Collection<KeyData> source) {
        if (source == null) {
            return;
        }

        for (KeyData key : source) {
            if (key != null) {
                addIfValid(target, SelectiveDisableAbilityKey.scoped(key.technique, key.abilityId));
            }
        }
    }

    private static void addValidRawKeys(Set<SelectiveDisableAbilityKey> target, Collection<SelectiveDisableAbilityKey> source) {
        if (source == null) {
            return;
        }

        for (SelectiveDisableAbilityKey key : source) {
            addIfValid(target, key);
        }
    }

    private static void addIfValid(Set<SelectiveDisableAbilityKey> target, SelectiveDisableAbilityKey key) {
        if (isValid(key)) {
            target.add(key);
        }
    }

    /**
     * The only check is a non-null key with a positive id; the technique is not examined.
     */
    private static boolean isValid(SelectiveDisableAbilityKey key) {
        return key != null && key.abilityId() > 0;
    }

    private static List<Integer> unscopedIds(Collection<SelectiveDisableAbilityKey> keys) {
        List<Integer> ids = new ArrayList<>();

        for (SelectiveDisableAbilityKey key : keys) {
            if (!key.isScoped()) {
                ids.add(key.abilityId());
            }
        }

        return ids;
    }

    private static List<KeyData> scopedKeys(Collection<SelectiveDisableAbilityKey> keys) {
        List<KeyData> data = new ArrayList<>();

        for (SelectiveDisableAbilityKey key : keys) {
            if (key.isScoped()) {
                data.add(new KeyData(key.technique(), key.abilityId()));
            }
        }

        return data;
    }
}
