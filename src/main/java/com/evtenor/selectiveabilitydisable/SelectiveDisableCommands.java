/*
 * Registers the `sad` command tree: `allow`, `disallow` and `clear` each take a greedy ability
 * argument, and `list` takes none. For the three argument subcommands, the text is resolved to a
 * `SelectiveDisableAbilityKey` by `SelectiveDisableAbilityNames`. That key updates the override
 * store in `SelectiveDisableAbilityOverrides`, and `sync` then pushes override state to every
 * player through `SelectiveDisableNetwork`. Tab suggestions differ per subcommand: `allow` offers
 * currently blocked names, `disallow` offers currently allowed names, and `clear` offers only keys
 * that carry an override. `list` only reads the store and prints the explicitly allowed and
 * explicitly disallowed sets.
 */
package com.evtenor.selectiveabilitydisable;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.evtenor.selectiveabilitydisable.network.SelectiveDisableNetwork;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public final class SelectiveDisableCommands {
    private SelectiveDisableCommands() {
    }

    /**
     * The `requires` predicate sits on the root literal, so it gates every subcommand at once.
     * `greedyString` makes the ability argument consume the rest of the input, spaces included.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("sad")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("allow")
                        .then(Commands.m_82129_("ability", StringArgumentType.greedyString())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(
                                        SelectiveDisableAbilityNames.suggestionsForCurrentlyBlocked(), builder))
                                .executes(context -> setOverride(context, OverrideMode.ALLOW))))
                .then(Commands.m_82127_("disallow")
                        .then(Commands.m_82129_("ability", StringArgumentType.greedyString())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(
                                        SelectiveDisableAbilityNames.suggestionsForCurrentlyAllowed(), builder))
                                .executes(context -> setOverride(context, OverrideMode.BLOCK))))
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("ability", StringArgumentType.greedyString())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(
                                        SelectiveDisableAbilityNames.suggestionsForKeys(
                                                SelectiveDisableAbilityOverrides.overriddenAbilityKeys()), builder))
                                .executes(context -> setOverride(context, OverrideMode.CLEAR))))
                .then(Commands.m_82127_("list")
                        .executes(SelectiveDisableCommands::list)));
    }

    /**
     * Returns 1 only when the override store reports a change, and 0 otherwise. An unresolvable
     * name sends the resolver's error text and returns 0 before the store is touched or any sync
     * is sent.
     */
    private static int setOverride(CommandContext<CommandSourceStack> context, OverrideMode mode) {
        CommandSourceStack source = context.getSource();
        String abilityInput = StringArgumentType.getString(context, "ability");
        // `CLEAR` resolves only against keys that already carry an override, so a clear can only
        // match an overridden ability. `ALLOW` and `BLOCK` use the one-argument resolve with no
        // candidate set passed.
        SelectiveDisableAbilityNames.ResolveResult result = mode == OverrideMode.CLEAR
                ? SelectiveDisableAbilityNames.resolve(abilityInput, SelectiveDisableAbilityOverrides.overriddenAbilityKeys())
                : SelectiveDisableAbilityNames.resolve(abilityInput);
        if (!result.success()) {
            source.m_81352_(Component.m_237113_(result.error()));
            return 0;
        }

        SelectiveDisableAbilityKey abilityKey = result.abilityKey();
        // Records whether the store actually changed. For example, allowing an ability that is
        // already explicitly allowed depends on `allow`'s return value here.
        boolean changed = switch (mode) {
            case ALLOW -> SelectiveDisableAbilityOverrides.allow(abilityKey);
            case BLOCK -> SelectiveDisableAbilityOverrides.block(abilityKey);
            case CLEAR -> SelectiveDisableAbilityOverrides.clear(abilityKey);
        };
        // Sync is sent after every successfully resolved command, even when `changed` is false.
        sync(source.m_81377_());

        String ability = SelectiveDisableAbilityNames.format(abilityKey);
        // The `ALLOW` and `BLOCK` messages ignore `changed`, so a repeated allow still prints
        // "Allowed …" while returning 0. Only `CLEAR` words its message by whether an override
        // existed.
        String message = switch (mode) {
            case ALLOW -> "Allowed " + ability + " during selective ability disable.";
            case BLOCK -> "Disallowed " + ability + " during selective ability disable.";
            case CLEAR -> changed
                    ? "Cleared selective ability disable override for " + ability + "."
                    : "No selective ability disable override was set for " + ability + ".";
        };
        // The second argument is true here but false in `list`.
        source.m_288197_(() -> Component.m_237113_(message), true);
        return changed ? 1 : 0;
    }

    /**
     * Always returns 1, even when both sets are empty.
     */
    private static int list(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.m_288197_(() -> Component.m_237113_("Explicitly allowed: "
                + SelectiveDisableAbilityNames.formatKeys(SelectiveDisableAbilityOverrides.explicitlyAllowed())), false);
        source.m_288197_(() -> Component.m_237113_("Explicitly disallowed: "
                + SelectiveDisableAbilityNames.formatKeys(SelectiveDisableAbilityOverrides.explicitlyBlocked())), false);
        return 1;
    }

    /**
     * A null server skips the broadcast; the store change made before this call still stands.
     */
    private static void sync(MinecraftServer server) {
        if (server != null) {
            SelectiveDisableNetwork.syncAll(server);
        }
    }

    /**
     * Selects both the resolver's candidate set and the store operation in `setOverride`.
     */
    private enum OverrideMode {
        ALLOW,
        BLOCK,
        CLEAR
    }
}
