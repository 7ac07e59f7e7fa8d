/*
 * Builds small add-on mods in memory with ASM. Technique classes carry a static TECHNIQUE_NAME
 * constant, and description classes have one method that loads ability ids and "Move: text"
 * strings. These are written as jars or folders into the test game's mods directory. The scan
 * tests call the scanner directly and map serialized keys to move names. The other tests start or
 * join a game and use the sad commands to see whether the scanned names resolve.
 */
package com.evtenor.selectiveabilitydisable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

class AddonScannerTest {
    private TestGame game;

    @BeforeEach
    void start() throws Exception {
        // Each test starts from a fresh game. Jars written afterwards only show up once a new
        // TestGame is built or a player joins on the mod channel.
        game = TestGame.fresh();
    }

    /** A class declaring TECHNIQUE_NAME. */
    private static byte[] technique(String name, String technique) {
        // With flag 0, ASM computes no frames or stack sizes. This class has no methods, so it
        // needs none.
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        // The name is stored as the field's constant value, so it sits in the class bytes
        // themselves.
        writer.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, "TECHNIQUE_NAME",
                "Ljava/lang/String;", null, technique).visitEnd();
        return writer.toByteArray();
    }

    /** A class with one method that loads each constant in turn; "->Owner" reads Owner.TECHNIQUE_NAME, an int is pushed. */
    private static byte[] description(String name, String method, Object... constants) {
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, method, "()V", null, null);
        code.visitCode();
        for (Object constant : constants) {
            // A "->Owner" marker becomes a GETSTATIC of Owner.TECHNIQUE_NAME. This is how a
            // description ties the moves after it to a particular technique class.
            if (constant instanceof String text && text.startsWith("->")) {
                code.visitFieldInsn(Opcodes.GETSTATIC, text.substring(2), "TECHNIQUE_NAME", "Ljava/lang/String;");
            } else if (constant instanceof Integer id) {
                // Ints up to 127 use BIPUSH and larger ones use SIPUSH. For example, 220 in
                // idsCountOnlyFrom100To9999 is pushed with SIPUSH rather than loaded as a
                // constant.
                code.visitIntInsn(id <= Byte.MAX_VALUE ? Opcodes.BIPUSH : Opcodes.SIPUSH, id);
            } else {
                // Doubles, floats and plain strings go through LDC, so 120.0 is a double constant
                // and 9999.0f is a float constant.
                code.visitLdcInsn(constant);
            }
        }
        code.visitInsn(Opcodes.RETURN);
        code.visitMaxs(2, 0);
        code.visitEnd();
        return writer.toByteArray();
    }

    /**
     * Takes alternating entry names and class bytes, so the argument count must be even. The
     * mods.toml declares the given mod id with a forge dependency.
     */
    private static Map<String, byte[]> mod(String modId, Object... namesAndClasses) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("META-INF/mods.toml", ("[[mods]]\nmodId=\"" + modId + "\"\n[[dependencies." + modId
                + "]]\nmodId=\"forge\"\n").getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < namesAndClasses.length; i += 2) {
            files.put(namesAndClasses[i] + ".class", (byte[]) namesAndClasses[i + 1]);
        }
        return files;
    }

    /**
     * Writes each map entry as a zip entry under TestGame.MODS, in map order.
     * Files.newOutputStream truncates an existing file of the same name.
     */
    private static void jar(String file, Map<String, byte[]> files) throws IOException {
        try (OutputStream out = Files.newOutputStream(TestGame.MODS.resolve(file));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
    }

    /**
     * Frost technique plus a description that loads 120.0 and then a line with a section-sign
     * colour code. The end-to-end test shows this as "Frost: Shard Storm (120)", so the code is
     * stripped. The description never reads FrostTechnique, so Frost is reached by the
     * single-technique fallback.
     */
    private static Map<String, byte[]> frost() {
        return mod("frost_addon", "frost/FrostTechnique", technique("frost/FrostTechnique", "Frost"),
                "frost/FrostAbilityDescriptionProcedure", description("frost/FrostAbilityDescriptionProcedure", "execute",
                        120.0, "\u00a7bShard Storm: fires shards"));
    }

    /**
     * Returns serialized key to move names for just this one jar. The jar is deleted afterwards so
     * the next scan does not see it.
     */
    private static Map<String, Set<String>> scan(Map<String, byte[]> files) throws IOException {
        jar("scan.jar", files);
        Map<String, Set<String>> names = new LinkedHashMap<>();
        SelectiveDisableAddonAbilityScanner.scanInstalled().forEach((key, moves) -> names.put(key.serialize(), moves));
        Files.delete(TestGame.MODS.resolve("scan.jar"));
        return names;
    }

    @Test
    void addonMovesBecomeTechniqueQualifiedNamesAtServerStart() throws Exception {
        jar("frost.jar", frost());
        game = new TestGame();
        // Allowing the qualified name reports the technique, the move and the id 120 taken from
        // the description.
        assertEquals("Allowed Frost: Shard Storm (120) during selective ability disable.", game.run("sad allow Frost: Shard Storm"));
        game.run("sad clear Frost: Shard Storm");
        // The lowercase bare move name resolves to the same key: after the clear and re-allow,
        // list shows exactly one entry.
        game.run("sad allow shard storm");
        assertEquals("Explicitly allowed: Frost: Shard Storm (120)\nExplicitly disallowed: none", game.run("sad list"));
        // The bare id is refused because it belongs to add-on techniques. The message lists them
        // so the user can pick a qualified name.
        assertTrue(game.run("sad allow 120").startsWith("Ability id 120 is shared by installed add-on techniques: Frost: Shard Storm (120)."));
        assertTrue(game.complete("sad disallow ").contains("Frost: Shard Storm"));
    }

    @Test
    void aMoveUnderTwoTechniquesNeedsItsTechnique() throws Exception {
        jar("frost.jar", frost());
        // No int or double is loaded here. The Flame move's id 130 comes from the method name
        // getAbility130Text, as the disallow message below shows.
        jar("flame.jar", mod("flame_addon", "FlameTechnique", technique("FlameTechnique", "Flame"),
                "FlameAbilityDescrisionHelper", description("FlameAbilityDescrisionHelper", "getAbility130Text",
                        "Shard Storm: burns")));
        game.login("Joining", 0, TestGame.CHANNEL);
        // Both mods define Shard Storm, Frost at 120 and Flame at 130, so the unqualified name
        // must fail as ambiguous.
        assertTrue(game.run("sad allow Shard Storm").startsWith("Ability name \"Shard Storm\" is ambiguous."));
        assertEquals("Disallowed Flame: Shard Storm (130) during selective ability disable.", game.run("sad disallow Flame: Shard Storm"));
    }

    @Test
    void foldersAreReadAndSkippedModsAndRemovedAddonsAreNot() throws Exception {
        // Lays the frost mod out as an unpacked folder instead of a jar, to show folders are
        // scanned too.
        Path folder = TestGame.MODS.resolve("frost_folder");
        for (Map.Entry<String, byte[]> file : frost().entrySet()) {
            Files.createDirectories(folder.resolve(file.getKey()).getParent());
            Files.write(folder.resolve(file.getKey()), file.getValue());
        }
        // The mod id cursedfate is the host's own. Its "Host Move" ending up unknown shows that
        // mod is skipped by the scan.
        jar("cursedfate.jar", mod("cursedfate", "Host", technique("Host", "Host Arts"), "HostAbilityDescription",
                description("HostAbilityDescription", "a", 140.0, "Host Move: hits")));
        game.login("Joining", 0, TestGame.CHANNEL);
        assertTrue(game.run("sad allow Frost: Shard Storm").startsWith("Allowed"));
        assertTrue(game.run("sad allow Host Move").startsWith("Unknown ability"));
        // Once the folder is gone, the next join leaves the Frost move unknown. The names are
        // rebuilt from what is installed, not kept.
        TestGame.delete(folder);
        game.login("Again", 0, TestGame.CHANNEL);
        assertTrue(game.run("sad allow Frost: Shard Storm").startsWith("Unknown ability"));
    }

    @Test
    void idsCountOnlyFrom100To9999() throws Exception {
        // Trace: the method name gives 99, which is below 100, so "Low: x" is dropped. 99.0 is
        // also too low, so "Low: y" is dropped. 10000.0 is above 9999, so "High: x" is dropped.
        // 9999.0f is accepted and yields "Top", and the pushed int 220 yields "Pushed".
        assertEquals(Map.of("technique:9999:Frost", Set.of("Top"), "technique:220:Frost", Set.of("Pushed")),
                scan(mod("a", "T", technique("T", "Frost"), "AbilityDescription", description("AbilityDescription",
                        "getAbility99Text", "Low: x", 99.0, "Low: y", 10000.0, "High: x", 9999.0f, "Top: z", 220, "Pushed: w"))));
    }

    @Test
    void moveNamesAreTheTextBeforeTheColonOfUsableLines() throws Exception {
        // Only "Frost Nova" (colour code stripped) and "Ice Age" survive, the latter taken after a
        // "Technique Release:" prefix. Lines without a colon, the "effect" command, "Chant", a
        // dotted "ability.x", an underscored name, an empty name and a one-letter name are all
        // rejected.
        assertEquals(Map.of("technique:150:Frost", Set.of("Frost Nova", "Ice Age")), scan(mod("a", "T", technique("T", "Frost"),
                "AbilityDescription", description("AbilityDescription", "a", 150.0, "\u00a76Frost Nova: freezes",
                        "Technique Release: Ice Age: ends", "no colon", "effect give @s x: 1", "Chant: x", "see ability.x: y",
                        "a_b: c", ": empty", "X: one letter"))));
    }

    @Test
    void unreferencedMovesFallBackOnlyToASingleTechnique() throws Exception {
        // With a single technique, a move whose description never references it still falls back
        // to it.
        assertEquals(Map.of("technique:160:Frost", Set.of("Cold Snap")), scan(mod("a", "T", technique("T", "Frost"),
                "AbilityDescription", description("AbilityDescription", "a", 160.0, "Cold Snap: x"))));
        // With two techniques, the unreferenced "Cold Snap" at 160 has no fallback and is dropped.
        // "Ember" is kept under Flame because its method reads B.TECHNIQUE_NAME.
        assertEquals(Map.of("technique:161:Flame", Set.of("Ember")), scan(mod("a",
                "A", technique("A", "Frost"), "B", technique("B", "Flame"),
                "AbilityDescription", description("AbilityDescription", "a", 160.0, "Cold Snap: x"),
                "OtherAbilityDescription", description("OtherAbilityDescription", "b", "->B", 161.0, "Ember: x"))));
    }
}
