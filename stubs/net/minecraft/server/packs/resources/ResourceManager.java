// Stand-in for Minecraft's ResourceManager, reading assets/ and data/ from the classpath: the members velneno calls, no more.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    ResourceManager CLASSPATH = new Classpath();

    Optional<Resource> m_213713_(ResourceLocation id); // getResource

    // All data/<ns>/<folder>/**<suffix> (then assets/...), keyed ns:path without folder and suffix.
    Map<ResourceLocation, Resource> list(String folder, String suffix);

    default InputStream m_215595_(ResourceLocation id) throws IOException { // open
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString())).m_215507_();
    }

    final class Classpath implements ResourceManager {
        private static final ClassLoader LOADER = ResourceManager.class.getClassLoader();

        @Override public Optional<Resource> m_213713_(ResourceLocation id) {
            // One manager here serves both roots, trying assets/ first, whereas Minecraft keeps
            // client assets and server data in separate managers.
            for (String root : new String[] {"assets/", "data/"}) {
                URL url = LOADER.getResource(root + id.m_135827_() + "/" + id.m_135815_());
                if (url != null) return Optional.of(new Resource(url));
            }
            return Optional.empty();
        }

        /**
         * Minecraft's listResources keys each file by its full path, folder and extension
         * included; this list strips both, and a data/ entry hides an assets/ one with the same
         * key.
         */
        @Override public Map<ResourceLocation, Resource> list(String folder, String suffix) {
            Map<ResourceLocation, Resource> out = new TreeMap<>();
            for (String root : new String[] {"data", "assets"})
                for (String name : names(root)) {
                    String[] parts = name.split("/", 3); // root, namespace, rest
                    if (parts.length < 3 || !parts[2].startsWith(folder + "/") || !parts[2].endsWith(suffix)) continue;
                    String path = parts[2].substring(folder.length() + 1, parts[2].length() - suffix.length());
                    ResourceLocation id = ResourceLocation.m_135820_(parts[1] + ":" + path);
                    if (id != null) out.putIfAbsent(id, new Resource(LOADER.getResource(name)));
                }
            return out;
        }

        // Every file name under root in the classpath's directories and jars.
        private static Set<String> names(String root) {
            Set<String> names = new TreeSet<>();
            try {
                for (URL url : Collections.list(LOADER.getResources(root))) {
                    if (url.getProtocol().equals("jar")) {
                        ((JarURLConnection) url.openConnection()).getJarFile().stream()
                            .filter(e -> !e.isDirectory() && e.getName().startsWith(root + "/")).forEach(e -> names.add(e.getName()));
                    } else if (url.getProtocol().equals("file")) {
                        Path dir = Path.of(url.toURI()), base = dir.getParent();
                        try (Stream<Path> files = Files.walk(dir)) {
                            files.filter(Files::isRegularFile).forEach(p -> names.add(base.relativize(p).toString().replace('\\', '/')));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (java.net.URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            return names;
        }
    }
}
