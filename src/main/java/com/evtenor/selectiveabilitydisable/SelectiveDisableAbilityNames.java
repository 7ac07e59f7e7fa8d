/*
 * Maintains a process-wide registry that maps ability keys to display names and names back to
 * keys. It is used to format keys for messages, offer command suggestions and resolve typed tokens
 * into keys. A static block loads the built-in names and snapshots them, and
 * refreshInstalledAddons clears every derived map, replays that snapshot and adds the names
 * reported by the add-on scanner. Lookups go through normalized text, so a name shared by several
 * keys stays ambiguous unless a trailing id or the caller's preferred keys narrow it. Public
 * methods synchronize on the class because all maps are shared static state.
 */
package com.evtenor.selectiveabilitydisable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Human-friendly names for ability ids.
 *
 * <p>Built-in names are registered by numeric id. Detected add-on techniques are registered under
 * technique-qualified keys and suggested as full move names such as {@code Technique: Move}.</p>
 */
public final class SelectiveDisableAbilityNames
{
    /**
     * Built-in id to its names, ordered by id and rebuilt on every refresh.
     */
    private static final Map<Integer, Set<String>> ID_TO_NAMES = new TreeMap<>();
    /**
     * Snapshot of built-in names, filled only while loadingBaseNames is true and replayed by
     * resetToBaseNames.
     */
    private static final Map<Integer, Set<String>> BASE_ID_TO_NAMES = new TreeMap<>();
    /**
     * Ordered by key compareTo, so technique labels differing only in case or punctuation share
     * one entry.
     */
    private static final Map<SelectiveDisableAbilityKey, Set<String>> SCOPED_KEY_TO_NAMES = new TreeMap<>();
    /**
     * Normalized name to every key registered under it; a name with more than one key is ambiguous
     * when resolved.
     */
    private static final Map<String, Set<SelectiveDisableAbilityKey>> NAME_TO_KEYS = new HashMap<>();
    /**
     * Case-insensitive ordering stores names that differ only in case once.
     */
    private static final Set<String> SUGGESTIONS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Cleared after the static block so that register calls made during resetToBaseNames do not
     * write into the snapshot being replayed.
     */
    private static boolean loadingBaseNames = true;

    static
    {
        register(1, "Lapse Blue");
        register(2, "Infinity Hold");
        register(3, "Reversal Red Hold");
        register(4, "Hollow Purple Hold");
        register(5, "Maximum Output");
        register(6, "Infinite Void");
        register(8, "Heavy Blow");
        register(9, "Barrage Hold");
        register(10, "Uppercut");
        register(11, "Follow Up Punch");
        register(12, "Grab Hold");
        register(13, "Divergent Fist");
        register(14, "Simple Domain");
        register(15, "Chant");
        register(16, "Black Flash");
        register(17, "Reverse Curse Technique");
        register(18, "Flow");
        register(19, "Veil");
        register(20, "Heavy Slice");
        register(21, "Slice Barrage");
        register(22, "Sword Dash");
        register(23, "Sword Spin");
        register(24, "Parry");
        register(25, "Ground Slam");
        register(26, "Dismantle");
        register(27, "Cleave Hold");
        register(28, "Spiderweb");
        register(29, "Divine Flame Hold");
        register(30, "Cleave Rush Hold");
        register(31, "Malevolent Shrine");
        register(32, "Clap");
        register(33, "Block Clap");
        register(34, "Swap");
        register(35, "Faint Clap");
        register(36, "Pebble Throw");
        register(37, "Clap Downslam");
        register(38, "Pachinko Ball");
        register(39, "Shutter Doors");
        register(40, "Container Slam");
        register(41, "Rough Energy Barrage");
        register(42, "Energy Punch");
        register(43, "Idle Death Gamble");
        register(44, "Transfer");
        register(45, "Ultra Spin");
        register(46, "Ultra Shield");
        register(47, "Boost On");
        register(48, "Ultra Cannon");
        register(50, "Takeover");
        register(51, "Rika");
        register(52, "Rika Downslam");
        register(53, "Copy");
        register(54, "Energy Blast");
        register(56, "Authentic Mutual Love");
        register(57, "Immense Punch");
        register(58, "Blood Slices");
        register(59, "Quick Slash Hold");
        register(60, "Blitz");
        register(61, "Backslash Uppercut");
        register(62, "Cuts of a Thousand Miles Hold");
        register(63, "Leaping Crush");
        register(64, "Killing Slash");
        register(65, "Heavy Endurance Hold");
        register(66, "Surprise Attack");
        register(67, "Slash Run Hold");
        register(68, "Divine Slashes");
        register(69, "Garuda");
        register(70, "Garuda Orbit");
        register(71, "Saturn");
        register(72, "Jupiter");
        register(74, "Event Horizon");
        register(75, "Ember Insects");
        register(76, "Molten Ground");
        register(77, "Eruption");
        register(78, "Lava Palm");
        // "Maximum Output" is also registered under 5, so the bare name is ambiguous, while
        // "Maximum Output (79)" resolves to id 79.
        register(79, "Maximum Output");
        register(80, "Coffin of the Iron Mountain");
        register(81, "Soul Punch");
        register(82, "Dismantling Scissors");
        register(83, "Severed Soul Hold");
        register(84, "Surprise Cut");
        register(85, "Murderous Intent");
        register(86, "Domain Expansion");
        register(87, "Blood Meteorite");
        register(88, "Slicing Exorcism");
        register(89, "Supernova");
        register(90, "Convergence");
        register(91, "Flowing Red Scale");
        register(92, "Piercing Blood Hold");
        register(93, "Crimson Blood");
        register(94, "Cursed Inventory");
        register(95, "120% Dismantle");
        register(96, "Maximum Cleave Hold");
        register(97, "Enhanced Spiderweb");
        register(98, "True Divine Flame, Open Hold");
        register(99, "Chant Mastery");
        loadingBaseNames = false;
    }

    private SelectiveDisableAbilityNames()
    {
    }

    public static synchronized String format(int abilityId)
    {
        return format(SelectiveDisableAbilityKey.of(abilityId));
    }

    /**
     * Gives "Frost: Shard (3)" for a named scoped key, "Lapse Blue (1)" for a named built-in id,
     * and "Ability 7" for an unnamed built-in id; resolve reads each of these forms back.
     */
    public static synchronized String format(SelectiveDisableAbilityKey key)
    {
        if (key == null)
        {
            return "unknown";
        }

        if (key.isScoped())
        {
            Set<String> names = SCOPED_KEY_TO_NAMES.get(key);
            String move = names == null || names.isEmpty() ? "Ability " + key.abilityId()
                    : String.join(" / ", names);
            return key.technique() + ": " + move + " (" + key.abilityId() + ")";
        }

        Set<String> names = ID_TO_NAMES.get(key.abilityId());
        if (names == null || names.isEmpty())
        {
            return "Ability " + key.abilityId();
        }

        return String.join(" / ", names) + " (" + key.abilityId() + ")";
    }

    /**
     * Entries keep the collection's iteration order; an empty collection gives "none".
     */
    public static synchronized String formatKeys(Collection<SelectiveDisableAbilityKey> keys)
    {
        if (keys.isEmpty())
        {
            return "none";
        }

        List<String> formatted = new ArrayList<>();
        for (SelectiveDisableAbilityKey key : keys)
        {
            formatted.add(format(key));
        }
        return String.join(", ", formatted);
    }

    public static synchronized Collection<String> suggestions()
    {
        // Returns an immutable copy, so later refreshes do not change lists already handed out.
        return List.copyOf(SUGGESTIONS);
    }

    public static synchronized Collection<String> suggestionsForCurrentlyBlocked()
    {
        return suggestionsForBlockState(true);
    }

    public static synchronized Collection<String> suggestionsForCurrentlyAllowed()
    {
        return suggestionsForBlockState(false);
    }

    /**
     * Built-in names are listed bare and scoped names carry a "Technique: " prefix; keys without
     * registered names add nothing.
     */
    public static synchronized Collection<String> suggestionsForKeys(Collection<SelectiveDisableAbilityKey> keys)
    {
        Set<String> suggestions = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (SelectiveDisableAbilityKey key : keys)
        {
            if (key.isScoped())
            {
                Set<String> names = SCOPED_KEY_TO_NAMES.get(key);
                if (names != null && !names.isEmpty())
                {
                    names.forEach(name -> suggestions.add(key.technique() + ": " + name));
                }
                continue;
            }

            Set<String> names = ID_TO_NAMES.get(key.abilityId());
            if (names != null && !names.isEmpty())
            {
                suggestions.addAll(names);
            }
        }
        return List.copyOf(suggestions);
    }

    /**
     * Asks SelectiveDisableRules about each named built-in id and each scoped key, and keeps those
     * whose blocked state equals the requested one. Built-in ids with no name are never listed. It
     * is called only through the two synchronized wrappers.
     */
    private static Collection<String> suggestionsForBlockState(boolean blocked)
    {
        Set<String> suggestions = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        ID_TO_NAMES.forEach((id, names) ->
        {
            SelectiveDisableAbilityKey key = SelectiveDisableAbilityKey.of(id);
            if (SelectiveDisableRules.isBlockedAbility(key) == blocked)
            {
                suggestions.addAll(names);
            }
        });

        SCOPED_KEY_TO_NAMES.forEach((key, names) ->
        {
            if (SelectiveDisableRules.isBlockedAbility(key) == blocked)
            {
                names.forEach(name -> suggestions.add(key.technique() + ": " + name));
            }
        });
        return List.copyOf(suggestions);
    }

    /**
     * Rebuild the registry from the built-in names, then add the names of the installed add-on
     * techniques.
     */
    public static synchronized void refreshInstalledAddons()
    {
        // The reset comes first so that names from add-ons no longer reported by the scanner do
        // not remain.
        resetToBaseNames();
        SelectiveDisableAddonAbilityScanner.scanInstalled().forEach((key, names) ->
                names.forEach(name -> registerScoped(key.technique(), key.abilityId(), name)));
    }

    public static synchronized ResolveResult resolve(String input)
    {
        // Without preferred keys, a shared name always resolves as ambiguous.
        return resolve(input, null);
    }

    /**
     * Resolve a config/command token into a stable ability key.
     *
     * A bare/numeric id remains only a built-in id: if an installed add-on also used that id,
     * the caller must write the technique-qualified displayed move instead. A bare name must be
     * unique across the whole registry. Move names may repeat across techniques, so callers can
     * pass the currently blocked/allowed entries to disambiguate a repeated move name without
     * forcing them to type the entire technique label.
     */
    public static synchronized ResolveResult resolve(String input, Collection<SelectiveDisableAbilityKey> preferredKeys)
    {
        // Strips one pair of surrounding double quotes, so "\"Lapse Blue\"" is looked up as Lapse
        // Blue.
        String trimmed = stripQuotes(input.trim());
        if (trimmed.isEmpty())
        {
            return ResolveResult.error("Missing ability id or name.");
        }

        // Formatted output such as "Frost: Shard (3)" resolves by its name part. The number in
        // parentheses picks among keys sharing that name, and is otherwise not checked.
        String lookupText = stripTrailingFormattedId(trimmed);

        // "Ability 7" is what format prints for an unnamed id. It resolves as a placeholder, which
        // skips the add-on conflict check below.
        OptionalInt placeholderId = parseAbilityPlaceholderId(lookupText);
        if (placeholderId.isPresent())
        {
            return resolveNumericId(placeholderId.getAsInt(), preferredKeys, true);
        }

        try
        {
            // A plain integer is not a placeholder, so it fails when installed add-ons share the
            // id. An overflowing number falls through to name lookup.
            int id = Integer.parseInt(lookupText);
            return resolveNumericId(id, preferredKeys, false);
        }
        catch (NumberFormatException ignored)
        {
            Set<SelectiveDisableAbilityKey> matches = NAME_TO_KEYS.get(
                    SelectiveDisableAbilityKey.normalize(lookupText));
            if (matches == null || matches.isEmpty())
            {
                return ResolveResult.error("Unknown ability \"" + trimmed
                        + "\". Use a numeric id only for abilities not in the detected Cursed Fate name list.");
            }

            // The two texts differ only when a "(N)" suffix was removed, so the integer parse
            // below cannot fail. If no match has id N, all name matches are kept.
            if (!lookupText.equals(trimmed))
            {
                int formattedId = Integer.parseInt(trimmed.substring(trimmed.lastIndexOf('(') + 1, trimmed.length() - 1));
                Set<SelectiveDisableAbilityKey> sameId = new TreeSet<>(matches);
                sameId.removeIf(key -> key.abilityId() != formattedId);
                matches = sameId.isEmpty() ? matches : sameId;
            }

            // For example, suppose move "Shard" exists under Frost (3) and Stone (4), and only
            // Frost's key is in the blocked list. Passing that list resolves "Shard" to Frost's
            // key without the label being typed.
            if (preferredKeys != null)
            {
                Set<SelectiveDisableAbilityKey> scopedMatches = new TreeSet<>(matches);
                scopedMatches.retainAll(preferredKeys);
                if (scopedMatches.size() == 1)
                {
                    return ResolveResult.success(scopedMatches.iterator().next());
                }
                if (!scopedMatches.isEmpty())
                {
                    // Narrow the matches to the caller's preferred keys; several remaining
                    // matches are still reported as ambiguous.
                    matches = scopedMatches;
                }
            }

            if (matches.size() > 1)
            {
                return ResolveResult.error("Ability name \"" + trimmed
                        + "\" is ambiguous. Matching abilities: " + formatKeys(matches)
                        + ". Use a technique-qualified suggestion.");
            }

            return ResolveResult.success(matches.iterator().next());
        }
    }

    /**
     * Preferred keys are checked before the add-on conflict, so an id shown in the caller's list
     * resolves even when installed techniques share it. For example, preferred {Frost:3} with id 3
     * gives Frost's key, while two preferred keys with id 3 give an error.
     */
    private static ResolveResult resolveNumericId(int id,
                                                  Collection<SelectiveDisableAbilityKey> preferredKeys,
                                                  boolean placeholder)
    {
        if (id <= 0)
        {
            return ResolveResult.error("Ability id must be greater than 0.");
        }

        Set<SelectiveDisableAbilityKey> matchingScoped = scopedKeysForId(id);
        if (preferredKeys != null)
        {
            Set<SelectiveDisableAbilityKey> matchingPreferred = new TreeSet<>();
            for (SelectiveDisableAbilityKey key : preferredKeys)
            {
                if (key.abilityId() == id)
                {
                    matchingPreferred.add(key);
                }
            }
            if (matchingPreferred.size() == 1)
            {
                return ResolveResult.success(matchingPreferred.iterator().next());
            }
            if (matchingPreferred.size() > 1)
            {
                return ResolveResult.error("Ability id " + id + " matches multiple overrides: "
                        + formatKeys(matchingPreferred) + ". Use the clear suggestion for the exact move.");
            }
        }

        // A placeholder reaches this point only after any preferred match was tried, and it always
        // falls through to the built-in key.
        if (!placeholder && !matchingScoped.isEmpty())
        {
            return ResolveResult.error("Ability id " + id + " is shared by installed add-on techniques: "
                    + formatKeys(matchingScoped) + ". Use the technique-qualified move name.");
        }

        return ResolveResult.success(SelectiveDisableAbilityKey.of(id));
    }

    /**
     * Called by the static block and by resetToBaseNames; the suggestion for a built-in entry is
     * the bare name.
     */
    private static void register(int id, String name)
    {
        SelectiveDisableAbilityKey key = SelectiveDisableAbilityKey.of(id);
        registerName(key, name, name);
        if (loadingBaseNames)
        {
            BASE_ID_TO_NAMES.computeIfAbsent(id, ignored -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER)).add(name);
        }
    }

    /**
     * Labels that normalize to empty are dropped, so scoped entries never merge with built-in
     * ones. For example, "Frost", 3, "Shard" files Shard under Frost:3, maps both "frostshard" and
     * "shard" to that key, and suggests "Frost: Shard".
     */
    private static void registerScoped(String technique, int id, String name)
    {
        SelectiveDisableAbilityKey key = SelectiveDisableAbilityKey.scoped(technique, id);
        if (!key.isScoped())
        {
            return;
        }
        String qualifiedName = key.technique() + ": " + name;
        SCOPED_KEY_TO_NAMES.computeIfAbsent(key, ignored -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER)).add(name);
        registerName(key, name, qualifiedName);
    }

    private static void registerName(SelectiveDisableAbilityKey key, String name, String suggestion)
    {
        // Non-positive ids and null or blank names are ignored.
        if (key.abilityId() <= 0 || name == null || name.isBlank())
        {
            return;
        }

        if (key.isScoped())
        {
            // Scoped keys are found by both the technique-qualified and the bare move name;
            // a bare name shared by several keys is reported as ambiguous on lookup.
            mapNameToKey(suggestion, key);
            mapNameToKey(name, key);
        }
        else
        {
            ID_TO_NAMES.computeIfAbsent(key.abilityId(), ignored ->
                    new TreeSet<>(String.CASE_INSENSITIVE_ORDER)).add(name);
            mapNameToKey(name, key);
        }
        SUGGESTIONS.add(suggestion);
    }

    private static void mapNameToKey(String name, SelectiveDisableAbilityKey key)
    {
        NAME_TO_KEYS.computeIfAbsent(SelectiveDisableAbilityKey.normalize(name), ignored ->
                new TreeSet<>()).add(key);
    }

    /**
     * Only derived maps are cleared; BASE_ID_TO_NAMES survives and repopulates ID_TO_NAMES,
     * NAME_TO_KEYS and SUGGESTIONS.
     */
    private static void resetToBaseNames()
    {
        ID_TO_NAMES.clear();
        NAME_TO_KEYS.clear();
        SUGGESTIONS.clear();
        SCOPED_KEY_TO_NAMES.clear();
        BASE_ID_TO_NAMES.forEach((id, names) -> names.forEach(name -> register(id, name)));
    }

    /**
     * Linear scan over all scoped keys that have registered names.
     */
    private static Set<SelectiveDisableAbilityKey> scopedKeysForId(int id)
    {
        Set<SelectiveDisableAbilityKey> keys = new TreeSet<>();
        for (SelectiveDisableAbilityKey key : SCOPED_KEY_TO_NAMES.keySet())
        {
            if (key.abilityId() == id)
            {
                keys.add(key);
            }
        }
        return keys;
    }

    private static String stripQuotes(String input)
    {
        if (input.length() >= 2 && input.startsWith("\"") && input.endsWith("\""))
        {
            return input.substring(1, input.length() - 1);
        }
        return input;
    }

    /**
     * Turns "Frost: Shard (3)" into "Frost: Shard". Input such as "()" or "(Hold)" is returned
     * unchanged because the text between the parentheses is empty or not an integer.
     */
    private static String stripTrailingFormattedId(String input)
    {
        if (!input.endsWith(")"))
        {
            return input;
        }

        int openIndex = input.lastIndexOf('(');
        if (openIndex < 0 || openIndex >= input.length() - 2)
        {
            return input;
        }

        try
        {
            // The parse only checks that the text is an integer. resolve reads the id itself again.
            Integer.parseInt(input.substring(openIndex + 1, input.length() - 1));
            return input.substring(0, openIndex).trim();
        }
        catch (NumberFormatException ignored)
        {
            return input;
        }
    }

    /**
     * The match is case-insensitive, so "ability 7" also works. "Ability 0" or "Ability x" give
     * empty and then go on to integer parsing and name lookup.
     */
    private static OptionalInt parseAbilityPlaceholderId(String input)
    {
        String lower = input.toLowerCase(Locale.ROOT);
        if (!lower.startsWith("ability "))
        {
            return OptionalInt.empty();
        }

        try
        {
            int id = Integer.parseInt(input.substring("ability ".length()).trim());
            return id > 0 ? OptionalInt.of(id) : OptionalInt.empty();
        }
        catch (NumberFormatException ignored)
        {
            return OptionalInt.empty();
        }
    }

    /**
     * Carries either a resolved key with an empty error or no key with a message. success() tests
     * only whether the key is present.
     */
    public static final class ResolveResult
    {
        private final SelectiveDisableAbilityKey abilityKey;
        private final String error;

        private ResolveResult(SelectiveDisableAbilityKey abilityKey, String error)
        {
            this.abilityKey = abilityKey;
            this.error = error;
        }

        public static ResolveResult success(SelectiveDisableAbilityKey abilityKey)
        {
            return new ResolveResult(abilityKey, "");
        }

        public static ResolveResult error(String error)
        {
            return new ResolveResult(null, error);
        }

        public boolean success()
        {
            return this.abilityKey != null;
        }

        public SelectiveDisableAbilityKey abilityKey()
        {
            return this.abilityKey;
        }

        public String error()
        {
            return this.error;
        }
    }
}
