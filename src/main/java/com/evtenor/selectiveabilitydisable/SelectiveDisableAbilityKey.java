/*
 * Identifies one ability for configuration as a positive id, optionally qualified by a technique
 * label, and converts it to and from text. parse accepts "ability:N", "technique:N:Label" or a
 * bare integer, and serialize writes the first two forms back. Equality, hashing and ordering all
 * use only the id and a normalized label that keeps only lowercase letters and digits. Labels that
 * differ only in case, spacing or punctuation therefore give equal keys, while the cleaned
 * original label is kept for display.
 */
package com.evtenor.selectiveabilitydisable;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * Stable configuration identity for one detected ability.
 *
 * <p>Built-in abilities use a plain numeric id. Add-on detections are technique-qualified, so the
 * same id under different techniques gives different keys.</p>
 */
public final class SelectiveDisableAbilityKey implements Comparable<SelectiveDisableAbilityKey>
{
    private static final String ABILITY_PREFIX = "ability:";
    /**
     * Scoped keys serialize as "technique:<id>:<label>".
     */
    private static final String TECHNIQUE_PREFIX = "technique:";

    /**
     * Cleaned label as supplied, used for display and serialization but not for equality.
     */
    private final String technique;
    /**
     * Derived from technique by normalize; an empty value marks an unscoped key.
     */
    private final String normalizedTechnique;
    private final int abilityId;

    private SelectiveDisableAbilityKey(String technique, int abilityId)
    {
        this.technique = cleanTechnique(technique);
        this.normalizedTechnique = normalize(this.technique);
        this.abilityId = abilityId;
    }

    public static SelectiveDisableAbilityKey of(int abilityId)
    {
        return new SelectiveDisableAbilityKey("", abilityId);
    }

    /**
     * A label that normalizes to empty, such as "--", yields an unscoped key equal to
     * of(abilityId), which serializes as "ability:N".
     */
    public static SelectiveDisableAbilityKey scoped(String technique, int abilityId)
    {
        return new SelectiveDisableAbilityKey(technique, abilityId);
    }

    /**
     * Returns empty for null text or for an id that is missing, unparseable or not positive.
     */
    public static Optional<SelectiveDisableAbilityKey> parse(String value)
    {
        if (value == null)
        {
            return Optional.empty();
        }

        String trimmed = value.trim();
        if (trimmed.startsWith(ABILITY_PREFIX))
        {
            return parseId(trimmed.substring(ABILITY_PREFIX.length()))
                    .map(SelectiveDisableAbilityKey::of);
        }

        if (trimmed.startsWith(TECHNIQUE_PREFIX))
        {
            int idStart = TECHNIQUE_PREFIX.length();
            // end is the first colon after the id. The check rejects an empty id, a missing colon
            // and a colon in last position, so the label is never empty. For example,
            // "technique:7:Frost" gives idStart 10, end 11, id 7 and label "Frost"; later colons
            // stay in the label.
            int end = trimmed.indexOf(':', idStart);
            if (end <= idStart || end >= trimmed.length() - 1)
            {
                return Optional.empty();
            }

            return parseId(trimmed.substring(idStart, end))
                    .map(abilityId -> scoped(trimmed.substring(end + 1), abilityId));
        }

        // Bare integers are read as built-in ids.
        return parseId(trimmed).map(SelectiveDisableAbilityKey::of);
    }

    public boolean isScoped()
    {
        return !this.normalizedTechnique.isEmpty();
    }

    public String technique()
    {
        return this.technique;
    }

    public String normalizedTechnique()
    {
        return this.normalizedTechnique;
    }

    public int abilityId()
    {
        return this.abilityId;
    }

    /**
     * The output parses back to an equal key; scoped(" Frost  Arts", 3) serializes as
     * "technique:3:Frost Arts".
     */
    public String serialize()
    {
        return this.isScoped() ? TECHNIQUE_PREFIX + this.abilityId + ":" + this.technique
                : ABILITY_PREFIX + this.abilityId;
    }

    /**
     * Unscoped keys match every technique, while scoped keys match labels that normalize the same
     * way, so "Frost-Arts" matches "frost arts".
     */
    public boolean matchesTechnique(String currentTechnique)
    {
        return !this.isScoped() || this.normalizedTechnique.equals(normalize(currentTechnique));
    }

    @Override
    public int compareTo(SelectiveDisableAbilityKey other)
    {
        int technique = this.normalizedTechnique.compareTo(other.normalizedTechnique);
        if (technique != 0)
        {
            return technique;
        }
        // Like equals, only the normalized technique and the id count.
        return Integer.compare(this.abilityId, other.abilityId);
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object) return true;
        if (!(object instanceof SelectiveDisableAbilityKey other)) return false;
        return this.abilityId == other.abilityId && this.normalizedTechnique.equals(other.normalizedTechnique);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.normalizedTechnique, this.abilityId);
    }

    /**
     * Zero, negative values and overflowing numbers all yield empty, because parseInt throws on
     * overflow.
     */
    private static Optional<Integer> parseId(String value)
    {
        try
        {
            int id = Integer.parseInt(value.trim());
            return id > 0 ? Optional.of(id) : Optional.empty();
        }
        catch (NumberFormatException ignored)
        {
            return Optional.empty();
        }
    }

    private static String cleanTechnique(String value)
    {
        if (value == null) return "";
        // Control characters and runs of whitespace collapse to single spaces.
        return value.replaceAll("\\p{Cntrl}", " ").replaceAll("\\s+", " ").trim();
    }

    /**
     * Also used by the names registry to build its lookup keys. For example, "Frost-Arts 2"
     * becomes "frostarts2", and null gives "".
     */
    public static String normalize(String value)
    {
        if (value == null) return "";
        StringBuilder normalized = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++)
        {
            char character = Character.toLowerCase(value.charAt(index));
            // Only letters and digits count, so case, spacing and punctuation are ignored.
            if (Character.isLetterOrDigit(character))
            {
                normalized.append(character);
            }
        }
        return normalized.toString().toLowerCase(Locale.ROOT);
    }
}
