// Stand-in for Forge's mod loader: scans the compiled classes beside the mod's META-INF/mods.toml for @Mod and
// @Mod.EventBusSubscriber (reading class files, so the mixin classes are never loaded), constructs the mod and
// registers each subscriber on the bus and side its annotation names.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class ModLoader {
    /**
     * This single mod bus is shared by every mod, whereas Forge gives each mod container its own
     * mod event bus.
     */
    public static final EventBus MOD_BUS = new EventBus();

    private ModLoader() {
    }

    public static void loadMods(Dist dist) {
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Path.of(ModLoader.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                List<String> annotations = new ArrayList<>();
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        annotations.add(descriptor);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
                String name = reader.getClassName().replace('/', '.');
                if (annotations.contains(Type.getDescriptor(Mod.class))) {
                    modClasses.add(Class.forName(name));
                } else if (annotations.contains(Type.getDescriptor(Mod.EventBusSubscriber.class))) {
                    subscribers.add(Class.forName(name));
                }
            }
            for (Class<?> modClass : modClasses) {
                // The mod id comes only from the @Mod value, and mods.toml serves just to find the
                // class folder, whereas Forge requires the id to be declared there.
                String modId = modClass.getAnnotation(Mod.class).value();
                ModList.get().add(modId);
                ModLoadingContext.get().setActiveModId(modId);
                modClass.getConstructor().newInstance();
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (ReflectiveOperationException | URISyntaxException exception) {
            throw new IllegalStateException("Could not load the mod", exception);
        }
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (Arrays.asList(annotation.value()).contains(dist)) {
                (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(subscriber);
            }
        }
    }
}
