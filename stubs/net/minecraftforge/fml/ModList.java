// Stand-in for the loaded mod list: each jar or folder in the game folder's mods/ with a
// META-INF/mods.toml, read anew at each call, with the mod ids of its [[mods]] entries.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    public static ModList get() {
        return INSTANCE;
    }

    public List<IModFileInfo> getModFiles() {
        Path mods = FMLPaths.MODSDIR.get();
        if (!Files.isDirectory(mods)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(mods)) {
            return files.sorted().map(ModList::read).filter(Objects::nonNull).toList();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static IModFileInfo read(Path path) {
        String toml;
        try {
            if (Files.isDirectory(path)) {
                Path file = path.resolve(MODS_TOML);
                toml = Files.isRegularFile(file) ? Files.readString(file) : null;
            } else {
                try (ZipFile jar = new ZipFile(path.toFile())) {
                    ZipEntry entry = jar.getEntry(MODS_TOML);
                    toml = entry == null ? null : new String(jar.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException exception) {
            return null;
        }
        if (toml == null) {
            return null;
        }
        // Mod ids come from a pattern match on the text before the first [[dependencies table, not
        // from a TOML parse, so a commented-out or single-quoted modId is read differently from
        // Forge.
        List<IModInfo> mods = MOD_ID.matcher(toml.split("\\[\\[dependencies")[0]).results()
                .map(match -> (IModInfo) () -> match.group(1)).toList();
        return new ModFile(path, mods);
    }

    private record ModFile(Path getFilePath, List<IModInfo> getMods) implements IModFileInfo, IModFile {
        @Override
        public IModFile getFile() {
            return this;
        }
    }
}
