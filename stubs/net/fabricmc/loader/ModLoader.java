// Stand-in for Fabric Loader: hands each fabric.mod.json's mixin configs to Sponge Mixin, loads game
// and mod classes through Mixin's transformer, then calls each main entrypoint's onInitialize().
package net.fabricmc.loader;

import java.io.*;
import java.net.URL;
import java.util.*;

import com.google.gson.*;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class ModLoader extends ClassLoader {
    private static ModLoader instance;
    // Game classes and the packages of the mods' entrypoints load here; all else from the parent.
    private final List<String> childFirst = new ArrayList<>(List.of("net.minecraft.", "net.fabricmc.fabric."));
    private IMixinTransformer transformer;

    private ModLoader() {
        super(ModLoader.class.getClassLoader());
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        boot().loadClass("net.minecraft.server.MinecraftServer").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    public static synchronized ClassLoader boot() {
        if (instance != null) return instance;
        try {
            MixinBootstrap.init();
            ModLoader loader = new ModLoader();
            List<String> entrypoints = new ArrayList<>();
            for (URL url : Collections.list(loader.getParent().getResources("fabric.mod.json"))) {
                try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    // Each mixins and main entry must be a plain string here, and both keys must
                    // exist; Fabric Loader also accepts objects and treats both keys as optional.
                    mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
                    mod.getAsJsonObject("entrypoints").getAsJsonArray("main").forEach(e -> entrypoints.add(e.getAsString()));
                }
            }
            LoaderMixinService.enterDefaultPhase();
            loader.transformer = LoaderMixinService.createTransformer();
            entrypoints.forEach(name -> loader.childFirst.add(name.substring(0, name.lastIndexOf('.') + 1)));
            instance = loader;
            // Only main entrypoints run; Fabric Loader also runs client or server ones by
            // environment.
            for (String name : entrypoints) ((ModInitializer) loader.loadClass(name).getConstructor().newInstance()).onInitialize();
            return loader;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in loader failed to start", e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (childFirst.stream().noneMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
