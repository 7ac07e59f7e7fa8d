// Stand-in for Forge's mod loading, as the host does it once per game: loads the mixin config,
// constructs each @Mod class, registers each @Mod.EventBusSubscriber class on the game bus, then
// fires registration on the mod bus.
package host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    public static final String MIXIN_CONFIG = "selective_ability_disable.mixins.json";
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void load() throws Exception {
        if (loaded) {
            return;
        }
        loaded = true;
        Mixins.load(MIXIN_CONFIG);
        List<Class<?>> classes = classes();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent());
    }

    /** The top-level classes in the folder that this class was loaded from. */
    private static List<Class<?>> classes() throws Exception {
        Path root = Path.of(ModLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(file -> root.relativize(file).toString().replace('\\', '/'))
                    .filter(name -> name.endsWith(".class") && !name.contains("$")).sorted().toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name.substring(0, name.length() - ".class".length()).replace('/', '.'), false,
                    ModLoader.class.getClassLoader()));
        }
        return classes;
    }
}
