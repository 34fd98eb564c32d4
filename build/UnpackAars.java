/*
 * Copies each AAR's class files into one folder, taking AARs in name order and never overwriting a
 * file already there, so where two AARs hold the same class the first by file name wins.
 */
import java.io.*; import java.nio.file.*; import java.util.zip.*;

/** Extracts the classes of every AAR's classes.jar and libs/*.jar (and its Kotlin module files) into a class folder. */
public class UnpackAars {
  public static void main(String[] a) throws Exception {
    Path out = Paths.get(a[1]); int n = 0, aars = 0;
    File[] fs = new File(a[0]).listFiles((d, f) -> f.endsWith(".aar"));
    if (fs == null) fs = new File[0];
    // listFiles gives no set order; sorting makes the winning duplicate the same on every run.
    java.util.Arrays.sort(fs);
    for (File f : fs) {
      aars++;
      try (ZipFile z = new ZipFile(f)) {
        for (ZipEntry e : java.util.Collections.list(z.entries())) {
          String en = e.getName();
          if (!(en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar")))) continue;
          try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
              String cn = c.getName();
              if (c.isDirectory() || !(cn.endsWith(".class") || (cn.startsWith("META-INF/") && cn.endsWith(".kotlin_module")))) continue;
              // Module files get the AAR's name as a prefix, so META-INF/x.kotlin_module from
              // foo.aar becomes META-INF/foo_x.kotlin_module and same-named modules of two AARs
              // both survive.
              if (cn.startsWith("META-INF/")) cn = "META-INF/" + f.getName().replace(".aar", "") + "_" + cn.substring(9);
              Path p = out.resolve(cn); if (Files.exists(p)) continue;
              // Files.copy reads only the current jar entry, because ZipInputStream reports end of
              // stream at each entry's end.
              Files.createDirectories(p.getParent()); Files.copy(in, p); n++;
            }
          }
        }
      }
    }
    System.out.println("UnpackAars: " + n + " files from " + aars + " AARs into " + out);
  }
}
