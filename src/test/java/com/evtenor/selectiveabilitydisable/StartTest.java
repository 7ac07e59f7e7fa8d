/*
 * Checks that host.Start runs each line of standard input as an operator command and prints the
 * replies, by swapping System.in and System.out for in-memory streams around Start.main.
 */
package com.evtenor.selectiveabilitydisable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Start;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startRunsTypedCommandsAsTheOperator() throws Exception {
        // Removing the config file keeps entries saved by earlier tests out of the expected list
        // output.
        TestGame.delete(TestGame.CONFIG);
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("/sad allow Lapse Blue\nsad list\n".getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Start.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // Carriage returns are dropped so the comparison also holds with Windows line endings.
        assertEquals("""
                Allowed Lapse Blue (1) during selective ability disable.
                Explicitly allowed: Lapse Blue (1)
                Explicitly disallowed: none
                """, printed.toString(StandardCharsets.UTF_8).replace("\r", ""));
    }
}
