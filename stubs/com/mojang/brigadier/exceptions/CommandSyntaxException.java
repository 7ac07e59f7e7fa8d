// Stand-in for brigadier's parse error: an unknown, forbidden or incomplete command line.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
