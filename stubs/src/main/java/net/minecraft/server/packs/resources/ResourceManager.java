// Stand-in for Minecraft's ResourceManager: only what relativeblocks calls, and the class path's files for the stand-in.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/** Only passed along by the mod. */
public interface ResourceManager {
    /**
     * The text of every file <root>/<namespace>/<folder>/... on the class path (each entry a pack), by the id
     * <namespace>:<folder>/...; a file that several packs hold gives one text per pack.
     */
    static Map<Identifier, List<String>> listResourceStacks(String root, String folder) {
        Map<Identifier, List<String>> found = new TreeMap<>();
        try {
            Enumeration<URL> packs = ResourceManager.class.getClassLoader().getResources(root);
            while (packs.hasMoreElements()) {
                URI uri = packs.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                Path base = Path.of(uri);
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        String[] name = base.relativize(file).toString().split("/", 2);
                        if (name.length == 2 && name[1].startsWith(folder + "/"))
                            found.computeIfAbsent(Identifier.fromNamespaceAndPath(name[0], name[1]), k -> new ArrayList<>())
                                    .add(Files.readString(file));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
