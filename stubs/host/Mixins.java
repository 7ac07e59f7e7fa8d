// Stand-in for the mixin launcher, which Forge's loader runs and which is not here. It reads the
// mod's mixin config, finds each listed mixin's targets in its @Mixin annotation, and runs the
// @Inject HEAD handlers when a stand-in target method begins by calling cancelled(...).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private static final Map<String, List<Method>> HANDLERS = new ConcurrentHashMap<>();

    private Mixins() {
    }

    public static void load(String config) throws ReflectiveOperationException, IOException {
        JsonObject json;
        try (InputStream stream = Mixins.class.getClassLoader().getResourceAsStream(config)) {
            if (stream == null) {
                throw new IOException("Mixin config " + config + " is not on the classpath");
            }
            json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String mixinPackage = json.get("package").getAsString();
        for (JsonElement name : json.getAsJsonArray("mixins")) {
            Class<?> mixin = Class.forName(mixinPackage + "." + name.getAsString());
            for (String target : targets(mixin)) {
                for (Method method : mixin.getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    // Only injections whose first @At is HEAD are registered and any other
                    // injection point is ignored, whereas Mixin weaves each one into the target
                    // class's bytecode.
                    if (inject != null && "HEAD".equals(inject.at()[0].value())) {
                        method.setAccessible(true);
                        for (String targetMethod : inject.method()) {
                            HANDLERS.computeIfAbsent(target + "." + targetMethod, key -> new ArrayList<>()).add(method);
                        }
                    }
                }
            }
        }
    }

    /** Runs the handlers injected at the head of the method; true when one of them cancelled it. */
    public static boolean cancelled(Class<?> target, String method, Object... arguments) {
        Object[] withInfo = Arrays.copyOf(arguments, arguments.length + 1);
        for (Method handler : HANDLERS.getOrDefault(target.getName() + "." + method, List.of())) {
            // Every CallbackInfo is built cancellable, whatever the @Inject says, so cancel()
            // always takes effect here; Mixin makes it cancellable only for @Inject(cancellable =
            // true) and otherwise throws on cancel().
            CallbackInfo info = new CallbackInfo(method, true);
            withInfo[arguments.length] = info;
            try {
                // Handlers are invoked with no instance, so each one must be static.
                handler.invoke(null, withInfo);
            } catch (InvocationTargetException exception) {
                if (exception.getCause() instanceof RuntimeException runtime) {
                    throw runtime;
                }
                throw new IllegalStateException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
            if (info.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    /** @Mixin is kept only in the class file, so it is read there: its value classes and targets names. */
    private static List<String> targets(Class<?> mixin) throws IOException {
        List<String> targets = new ArrayList<>();
        AnnotationVisitor names = new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public void visit(String name, Object value) {
                targets.add(value instanceof Type type ? type.getClassName() : (String) value);
            }
        };
        try (InputStream stream = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(stream).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !"Lorg/spongepowered/asm/mixin/Mixin;".equals(descriptor) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return "value".equals(name) || "targets".equals(name) ? names : null;
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }
}
