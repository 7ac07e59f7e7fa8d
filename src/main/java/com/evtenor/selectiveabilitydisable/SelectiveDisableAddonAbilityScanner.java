/*
 * Builds a map from ability key to move names by reading the bytecode of installed mod files with
 * ASM. Each mod file is scanned in two passes. The first pass collects constant fields named
 * TECHNIQUE_NAME from every class. The second walks the methods of classes whose simple name marks
 * them as ability descriptions. There, numeric constants from 100 to 9999 set the current id, and
 * later string constants shaped like "Name: text" become move names for that id. Those names are
 * tied to the techniques the method refers to, or else to the file's only technique. Each file's
 * result is then merged into one map.
 */
package com.evtenor.selectiveabilitydisable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class SelectiveDisableAddonAbilityScanner {

    /**
     * Inclusive bounds for ids taken from constants or method names; numbers outside them are
     * never treated as ability ids.
     */
    private static final int MIN_ADDON_ABILITY_ID = 100;
    private static final int MAX_ADDON_ABILITY_ID = 9999;

    /**
     * A mod file is skipped only when every mod it declares is in this set.
     */
    private static final Set<String> SKIPPED_MOD_IDS = Set.of(
            "minecraft",
            "forge",
            "javafml",
            "fmlcore",
            "mclanguage",
            "lowcodefml",
            "cursedfate",
            "selective_ability_disable");

    private SelectiveDisableAddonAbilityScanner() {
    }

    /**
     * Returns an insertion-ordered map whose name sets sort case-insensitively. A RuntimeException
     * from the mod list, or one that escapes a file's scan, ends the loop. The names gathered up
     * to that point are still returned.
     */
    public static Map<SelectiveDisableAbilityKey, Set<String>> scanInstalled() {
        Map<SelectiveDisableAbilityKey, Set<String>> names = new LinkedHashMap<>();

        try {
            for (IModFileInfo modFile : ModList.get().getModFiles()) {
                if (shouldSkip(modFile)) {
                    continue;
                }

                ScanResult result = scanPath(modFile.getFile().getFilePath());
                result.copyTo(names);
            }
        } catch (RuntimeException exception) {
            SelectiveAbilityDisableMod.LOGGER.warn("Could not scan installed Cursed Fate add-on moves", exception);
        }

        return names;
    }

    /**
     * Returns false as soon as one mod id is outside the skip set. A file that declares no mods at
     * all is therefore skipped.
     */
    private static boolean shouldSkip(IModFileInfo modFile) {
        for (IModInfo modInfo : modFile.getMods()) {
            if (!SKIPPED_MOD_IDS.contains(modInfo.getModId())) {
                return false;
            }
        }

        return true;
    }

    /**
     * A regular file is read as a zip and a directory is walked. A null path, or a path that is
     * neither, gives an empty result.
     */
    private static ScanResult scanPath(Path path) {
        ScanResult result = new ScanResult();

        if (path == null) {
            return result;
        }

        if (Files.isRegularFile(path)) {
            scanJar(path, result);
        } else if (Files.isDirectory(path)) {
            scanDirectory(path, result);
        }

        return result;
    }

    private static void scanJar(Path path, ScanResult result) {
        try (ZipFile zipFile = new ZipFile(path.toFile())) {
            List<? extends ZipEntry> entries = Collections.list(zipFile.entries()).stream()
                    .filter(entry -> isClass(entry.getName()))
                    .toList();

            // First pass collects technique names, second pass reads move names from description classes.
            for (ZipEntry entry : entries) {
                // A failure reading one class is ignored, so the remaining entries are still read.
                try (InputStream stream = zipFile.getInputStream(entry)) {
                    scanClass(stream, result, false);
                } catch (IOException | RuntimeException ignored) {
                }
            }

            // The second pass must wait until the first has seen every class, because method
            // scanning looks up techniques by owner class and by name.
            for (ZipEntry entry : entries) {
                if (isAbilityDescriptionClass(entry.getName())) {
                    try (InputStream stream = zipFile.getInputStream(entry)) {
                        scanClass(stream, result, true);
                    } catch (IOException | RuntimeException ignored) {
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void scanDirectory(Path root, ScanResult result) {
        // Names are tested relative to root, so only the path inside the walked directory counts.
        // An IOException during the walk abandons the whole directory.
        try (Stream<Path> paths = Files.walk(root)) {
            List<Path> classFiles = paths.filter(Files::isRegularFile)
                    .filter(path -> isClass(root.relativize(path).toString()))
                    .toList();

            for (Path path : classFiles) {
                try (InputStream stream = Files.newInputStream(path)) {
                    scanClass(stream, result, false);
                } catch (IOException | RuntimeException ignored) {
                }
            }

            for (Path path : classFiles) {
                if (isAbilityDescriptionClass(root.relativize(path).toString())) {
                    try (InputStream stream = Files.newInputStream(path)) {
                        scanClass(stream, result, true);
                    } catch (IOException | RuntimeException ignored) {
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Debug info and stack frames are skipped because only field constants, field accesses and
     * pushed constants are used.
     */
    private static void scanClass(InputStream stream, ScanResult result, boolean abilityDescriptionClass) throws IOException {
        ClassReader reader = new ClassReader(stream);

        reader.accept(new AbilityNameVisitor(result, abilityDescriptionClass), ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static boolean isClass(String name) {
        return name.replace('\\', '/').toLowerCase(Locale.ROOT).endsWith(".class");
    }

    /**
     * Matches on the lowercased simple name with the directory and .class removed. For example,
     * com/x/FireAbilityDescription.class gives fireabilitydescription, which contains
     * abilitydescription. The other spellings are matched exactly as listed.
     */
    private static boolean isAbilityDescriptionClass(String name) {
        String normalized = name.replace('\\', '/').toLowerCase(Locale.ROOT);
        String simple = normalized.substring(normalized.lastIndexOf('/') + 1, normalized.length() - ".class".length());

        return simple.contains("abilitydescription")
                || simple.contains("abilitydescrision")
                || simple.contains("abilityreturndescription")
                || simple.contains("abilityreturndescrision")
                || simple.contains("abilitydescriptionhelper")
                || simple.contains("abilitydescrisionhelper");
    }

    /**
     * Both the id range and a non-empty parsed name must hold. Strings seen while the current id
     * is still 0 are therefore never kept.
     */
    private static String validMoveName(int abilityId, String rawName) {
        String name = extractMoveName(rawName);

        if (abilityId < MIN_ADDON_ABILITY_ID || abilityId > MAX_ADDON_ABILITY_ID || name.isEmpty()) {
            return "";
        }

        return name;
    }

    /**
     * Reads the first digit run after the first "ability" in the lowercased name, skipping other
     * characters before it. For example, getAbility_105Desc lowers to getability_105desc: the
     * underscore is passed, 105 is read, and d ends the run. Returns 0 for an id outside 100 to
     * 9999, a run too long for an int, or no digits.
     */
    private static int abilityIdFromMethodName(String methodName) {
        String lowered = methodName.toLowerCase(Locale.ROOT);
        int index = lowered.indexOf("ability");

        if (index < 0) {
            return 0;
        }

        StringBuilder digits = new StringBuilder();

        for (int i = index + "ability".length(); i < lowered.length(); i++) {
            char c = lowered.charAt(i);

            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }

        if (digits.length() == 0) {
            return 0;
        }

        try {
            int id = Integer.parseInt(digits.toString());
            return id < MIN_ADDON_ABILITY_ID || id > MAX_ADDON_ABILITY_ID ? 0 : id;
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Floating constants are truncated, so 105.9 becomes 105. A Long above Integer.MAX_VALUE, and
     * any non-numeric constant such as a String, give 0, which lies outside the id range.
     */
    private static int numericAbilityId(Object value) {
        if (value instanceof Integer integer) {
            return integer;
        }

        if (value instanceof Double decimal) {
            return decimal.intValue();
        }

        if (value instanceof Float floatValue) {
            return floatValue.intValue();
        }

        if (value instanceof Long longValue) {
            return longValue > Integer.MAX_VALUE ? 0 : longValue.intValue();
        }

        return 0;
    }

    /**
     * Only text with a colon and without "ability." is considered. Section-sign formatting codes
     * are stripped and non-breaking spaces become spaces before the text ahead of the first colon
     * is taken as the name.
     */
    private static String extractMoveName(String input) {
        if (input == null || input.indexOf(':') < 0 || input.contains("ability.")) {
            return "";
        }

        String line = input
                .replaceAll("(?i)\u00a7[0-9A-FK-OR]", "")
                .replace('\u00A0', ' ')
                .trim();

        int colon = line.indexOf(':');

        if (colon <= 0) {
            return "";
        }

        String name = line.substring(0, colon).replaceAll("\\s+", " ").trim();

        // For "Technique Release: Blue Burst: deals damage" the name becomes Blue Burst, the text
        // between the first two colons. If the second colon is missing or directly follows the
        // first, the name stays Technique Release and goes through the filters below.
        if (name.equalsIgnoreCase("Technique Release")) {
            int secondColon = line.indexOf(':', colon + 1);

            if (secondColon > colon + 1) {
                name = line.substring(colon + 1, secondColon).replaceAll("\\s+", " ").trim();
            }
        }

        String lowered = name.toLowerCase(Locale.ROOT);

        // Rejects a name shorter than 2 or longer than 60 characters, one containing /, @ or _,
        // and one matching any listed prefix, word or phrase.
        if (name.length() < 2
                || name.length() > 60
                || name.indexOf('/') >= 0
                || name.indexOf('@') >= 0
                || name.indexOf('_') >= 0
                || lowered.startsWith("effect ")
                || lowered.startsWith("execute ")
                || lowered.startsWith("photon ")
                || lowered.equals("minecraft")
                || lowered.equals("error")
                || lowered.contains("test failed")
                || lowered.contains("return route")
                || lowered.equals("chant")
                || lowered.equals("flow")
                || lowered.equals("maximum")
                || lowered.equals("passive")
                || lowered.equals("domain")) {
            return "";
        }

        return name;
    }

    /**
     * Control characters become spaces and runs of whitespace collapse to one space. A result
     * shorter than 2 or longer than 60 characters comes back empty.
     */
    private static String cleanTechnique(String input) {
        if (input == null) {
            return "";
        }

        String technique = input.replaceAll("\\p{Cntrl}", " ").replaceAll("\\s+", " ").trim();

        return technique.length() < 2 || technique.length() > 60 ? "" : technique;
    }

    /**
     * Collects one mod file's findings. These are the techniques as a case-insensitive set, the
     * technique each class declared keyed by internal class name, names already tied to a
     * technique, and fallback names known only by id.
     */
    private static final class ScanResult {
        private final Set<String> techniques = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        private final Map<String, String> techniquesByOwner = new HashMap<>();
        private final Map<SelectiveDisableAbilityKey, Set<String>> scopedNames = new LinkedHashMap<>();
        private final Map<Integer, Set<String>> fallbackNames = new LinkedHashMap<>();

        private void addTechnique(String owner, String rawTechnique) {
            String technique = cleanTechnique(rawTechnique);

            if (technique.isEmpty()) {
                return;
            }

            techniques.add(technique);

            if (owner != null && !owner.isBlank()) {
                techniquesByOwner.put(owner, technique);
            }
        }

        private Optional<String> techniqueForOwner(String owner) {
            return Optional.ofNullable(techniquesByOwner.get(owner));
        }

        /**
         * Returns the first technique, in case-insensitive order, whose normalized form equals the
         * normalized input. Input that normalizes to empty never matches.
         */
        private Optional<String> matchingTechnique(String rawValue) {
            String normalized = SelectiveDisableAbilityKey.normalize(rawValue);

            if (normalized.isEmpty()) {
                return Optional.empty();
            }

            for (String technique : techniques) {
                if (SelectiveDisableAbilityKey.normalize(technique).equals(normalized)) {
                    return Optional.of(technique);
                }
            }

            return Optional.empty();
        }

        private void addMove(String technique, int abilityId, String moveName) {
            scopedNames.computeIfAbsent(SelectiveDisableAbilityKey.scoped(technique, abilityId),
                    ignored -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER))
                    .add(moveName);
        }

        private void addFallbackMove(int abilityId, String moveName) {
            fallbackNames.computeIfAbsent(abilityId, ignored -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER))
                    .add(moveName);
        }

        /**
         * Fallback names are given to a technique only when the file declared exactly one; with
         * none or several they are dropped. If a key is already present from another file, the
         * name sets are merged rather than replaced.
         */
        private void copyTo(Map<SelectiveDisableAbilityKey, Set<String>> target) {
            if (techniques.size() == 1) {
                String technique = techniques.iterator().next();

                fallbackNames.forEach((abilityId, names) -> names.forEach(name -> addMove(technique, abilityId, name)));
            }

            scopedNames.forEach((key, moveNames) -> target
                    .computeIfAbsent(key, ignored -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER))
                    .addAll(moveNames));
        }
    }

    private static final class AbilityNameVisitor extends ClassVisitor {
        private final ScanResult result;
        private final boolean abilityDescriptionClass;
        private String className = "";

        private AbilityNameVisitor(ScanResult result, boolean abilityDescriptionClass) {
            super(Opcodes.ASM9);
            this.result = result;
            this.abilityDescriptionClass = abilityDescriptionClass;
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            // Stored in ASM's internal slash form, which is also the owner form seen by
            // visitFieldInsn. This lets techniqueForOwner match a field access to the class that
            // declared the field.
            className = name;
            super.visit(version, access, name, signature, superName, interfaces);
        }

        @Override
        public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
            // ASM passes a value only for fields with a constant initial value, so only constant
            // TECHNIQUE_NAME strings are recorded.
            if ("TECHNIQUE_NAME".equals(name) && value instanceof String string) {
                result.addTechnique(className, string);
            }

            return super.visitField(access, name, descriptor, signature, value);
        }

        @Override
        public MethodVisitor visitMethod(
                int access,
                String name,
                String descriptor,
                String signature,
                String[] exceptions) {
            // Outside description classes the default is returned. With no delegate visitor that
            // default is null, so ASM skips the method body.
            if (!abilityDescriptionClass) {
                return super.visitMethod(access, name, descriptor, signature, exceptions);
            }

            int methodAbilityId = SelectiveDisableAddonAbilityScanner.abilityIdFromMethodName(name);

            return new MethodVisitor(Opcodes.ASM9) {
                private final Map<Integer, Set<String>> capturedNames = new LinkedHashMap<>();
                private final Set<String> methodTechniques = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                // Starts from the id in the method name, or 0 if there is none. Each in-range
                // numeric constant replaces it, so every string is tied to the nearest id before
                // it in bytecode order.
                private int lastAbilityId = methodAbilityId;

                @Override
                public void visitFieldInsn(int opcode, String owner, String name, String descriptor) {
                    if ("TECHNIQUE_NAME".equals(name)) {
                        result.techniqueForOwner(owner).ifPresent(methodTechniques::add);
                    }
                }

                @Override
                public void visitIntInsn(int opcode, int operand) {
                    // Int constants up to 32767 are pushed by BIPUSH or SIPUSH, not loaded by LDC,
                    // so they are read as an LDC number is.
                    if (opcode != Opcodes.NEWARRAY) {
                        visitLdcInsn(operand);
                    }
                }

                @Override
                public void visitLdcInsn(Object value) {
                    // For example, pushing 105 and then "Blue Burst: deals damage" stores Blue
                    // Burst under 105. Numbers out of range fall through, and since they are not
                    // strings they change nothing.
                    int numericId = numericAbilityId(value);

                    if (numericId >= MIN_ADDON_ABILITY_ID && numericId <= MAX_ADDON_ABILITY_ID) {
                        lastAbilityId = numericId;
                        return;
                    }

                    if (value instanceof String string) {
                        // A string that matches a known technique after normalizing adds that
                        // technique for this method. The same string is then still tried as a move
                        // name.
                        result.matchingTechnique(string).ifPresent(methodTechniques::add);

                        String moveName = validMoveName(lastAbilityId, string);

                        if (!moveName.isEmpty()) {
                            capturedNames.computeIfAbsent(lastAbilityId,
                                    ignored -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER))
                                    .add(moveName);
                        }
                    }
                }

                @Override
                public void visitEnd() {
                    // Runs when the method ends, once all its technique references are known. With
                    // none, names go to the file's fallback list. Otherwise each name is recorded
                    // under every technique the method referenced.
                    capturedNames.forEach((abilityId, names) -> {
                        if (methodTechniques.isEmpty()) {
                            names.forEach(moveName -> result.addFallbackMove(abilityId, moveName));
                            return;
                        }

                        methodTechniques.forEach(technique -> names.forEach(moveName ->
                                result.addMove(technique, abilityId, moveName)));
                    });
                }
            };
        }
    }
}
