import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Lays out the sources that the build compiles: a link in OUT for every .kt and .java file under the
 * source roots, except the files on the list of files that don't compile yet (paths relative to the
 * project's root, one a line, '#' starts a comment). With "full" as the third argument that list is ignored.
 * The files on second-copies.txt beside it, second copies of a class that the build keeps once, are always
 * left out.
 * Each ROOT is NAME=DIR: the files under DIR are linked under OUT/NAME.
 * Usage: java PrepareSources.java LIST OUT full|list NAME=DIR...
 */
public class PrepareSources {
  public static void main(String[] a) throws IOException {
    Path list = Paths.get(a[0]), out = Paths.get(a[1]);
    boolean full = a[2].equals("full");
    Path base = list.toAbsolutePath().getParent().getParent();
    Set<String> left = new HashSet<>();
    for (Path l : full ? List.of(list.resolveSibling("second-copies.txt")) : List.of(list, list.resolveSibling("second-copies.txt"))) {
      if (!Files.exists(l)) continue;
      for (String line : Files.readAllLines(l)) {
        line = line.strip();
        if (!line.isEmpty() && !line.startsWith("#")) left.add(line);
      }
    }
    if (Files.exists(out)) {
      try (Stream<Path> s = Files.walk(out)) {
        for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
      }
    }
    int n = 0, skipped = 0;
    for (int i = 3; i < a.length; i++) {
      String[] nameDir = a[i].split("=", 2);
      Path root = base.resolve(nameDir[1]);
      if (!Files.isDirectory(root)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(root)) {
        files = s.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).collect(Collectors.toList());
      }
      for (Path f : files) {
        if (left.contains(base.relativize(f).toString())) { skipped++; continue; }
        Path link = out.resolve(nameDir[0]).resolve(root.relativize(f));
        Files.createDirectories(link.getParent());
        Files.createSymbolicLink(link, f.toAbsolutePath());
        n++;
      }
    }
    System.out.println("PrepareSources: " + n + " files to compile, " + skipped + " on the list left out" + (full ? " (full compile)" : ""));
  }
}
