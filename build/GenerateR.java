import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Makes R and the resource package with Debian's aapt2 (packages aapt and android-framework-res).
 * <p>
 * Compiles src/main/res (its values/public.xml pins the ids of the first commit's R classes) together
 * with the res of every AAR in the AAR folder, links against framework-res.apk and writes the resource
 * package (.apk) that Robolectric loads. From the R that aapt2 writes it makes R.java for the app package
 * and for every package whose code names an R, found in the sources or named in build/r-packages.txt (all
 * fields, as aapt2's --extra-packages would),
 * and for every other AAR package (the symbols of its R.txt), and compiles them into the class folder.
 * <p>
 * aapt2 of Android 10 reads the AARs' res after rewrites of what newer tools added to the format:
 * {@code <id>} tags become {@code <item type="id">}, a dimen in percent becomes a fraction-format item,
 * {@code <macro>} values are put in where {@code @macro/} names them, an attr named twice in one
 * declare-styleable is kept once, an android: attr there loses its format, and one that the API 29
 * framework lacks (android:lStar) becomes the app attr android_lStar, so that R keeps the field name.
 * Folders for API levels over 29 are left out, and so are the test-only AARs (androidx.test).
 * <p>
 * Usage: java build/GenerateR.java BASEDIR AAR_DIR R_SOURCE_DIR APK_OUT WORK_DIR CLASS_DIR
 */
public class GenerateR {
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  static final Pattern API = Pattern.compile("-v(\\d+)(?:-|$)");

  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]), aarDir = Paths.get(a[1]), rOut = Paths.get(a[2]);
    Path apk = Paths.get(a[3]), work = Paths.get(a[4]), classes = Paths.get(a[5]);
    Path res = base.resolve("src/main/res"), manifest = base.resolve("src/main/AndroidManifest.xml");
    if (!Files.isExecutable(Paths.get("/usr/bin/aapt2")) || !Files.exists(Paths.get(FRAMEWORK))) {
      throw new IllegalStateException("aapt and framework-res.apk are missing: apt-get install -y aapt android-framework-res");
    }
    deleteTree(work);
    deleteTree(rOut);
    Files.createDirectories(work);
    Files.createDirectories(rOut);
    Files.createDirectories(apk.toAbsolutePath().getParent());

    Set<String> packages = new TreeSet<>();
    for (String l : Files.readAllLines(base.resolve("build/r-packages.txt"))) {
      l = l.trim();
      if (!l.isEmpty() && !l.startsWith("#")) packages.add(l);
    }
    packages.addAll(codeRPackages(base, List.of("src/main/java", "stubs")));
    frameworkAttrs = frameworkAttrs();
    List<Path> resDirs = new ArrayList<>();
    Map<String, String> macros = new HashMap<>();
    Map<String, Set<String>> aarSymbols = new TreeMap<>();
    File[] aars = aarDir.toFile().listFiles((d, f) -> f.endsWith(".aar"));
    if (aars == null) aars = new File[0];
    Arrays.sort(aars);
    for (File f : aars) {
      String name = f.getName().replace(".aar", "");
      try (ZipFile z = new ZipFile(f)) {
        String pkg = manifestPackage(z);
        if (pkg == null || pkg.startsWith("androidx.test")) continue;
        ZipEntry rtxt = z.getEntry("R.txt");
        boolean hasRes = false;
        Path out = work.resolve(name).resolve("res");
        for (ZipEntry e : Collections.list(z.entries())) {
          String en = e.getName();
          if (e.isDirectory() || !en.startsWith("res/")) continue;
          String[] parts = en.split("/");
          if (parts.length != 3) continue;
          Matcher m = API.matcher(parts[1]);
          if (m.find() && Integer.parseInt(m.group(1)) > 29) continue;
          Path p = out.resolve(parts[1]).resolve(parts[2]);
          Files.createDirectories(p.getParent());
          try (InputStream in = z.getInputStream(e)) {
            Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
          }
          hasRes = true;
        }
        if (hasRes) resDirs.add(out);
        if (rtxt != null && rtxt.getSize() > 0) {
          Set<String> sym = aarSymbols.computeIfAbsent(pkg, k -> new HashSet<>());
          try (InputStream in = z.getInputStream(rtxt)) {
            for (String l : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
              String[] w = l.trim().split("\\s+");
              if (w.length >= 3) sym.add(w[1] + "/" + w[2]);
            }
          }
        }
      }
    }
    // values rewrites; macros are gathered first, then put in everywhere
    for (Path d : resDirs) {
      for (Path v : listValues(d)) rewriteValues(v, macros);
    }
    if (!macros.isEmpty()) {
      for (Path d : resDirs) {
        try (var s = Files.walk(d)) {
          for (Path p : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
            String t = Files.readString(p), n = t;
            if (!t.contains("@macro/")) continue;
            for (int i = 0; i < 5 && n.contains("@macro/"); i++) {
              Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(n);
              StringBuilder sb = new StringBuilder();
              while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
              m.appendTail(sb);
              n = sb.toString();
            }
            Files.writeString(p, n);
          }
        }
      }
    }
    packages.remove(APP);
    // aapt2 (Debian's aapt package has it beside aapt): aapt 1 insists that attr is type 1, where the
    // first commit's ids have anim (0x7f01; attr is 0x7f04). Each res folder is compiled on its own; the app's is the base and the
    // AARs' are overlays that may add resources.
    Path appFlat = work.resolve("app.zip");
    run(List.of("aapt2", "compile", "--dir", res.toString(), "-o", appFlat.toString()));
    Path appR = work.resolve("r");
    List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay", "--no-version-vectors",
        "--no-version-transitions", "-I", FRAMEWORK, "--manifest", manifest.toString(), "-o", apk.toString(),
        "--java", appR.toString(), appFlat.toString()));
    // The app's assets (the sticker database that Room copies on its first open) go into the package too.
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) {
      cmd.add("-A");
      cmd.add(assets.toString());
    }
    for (Path d : resDirs) {
      Path flat = work.resolve(d.getParent().getFileName() + ".zip");
      run(List.of("aapt2", "compile", "--dir", d.toString(), "-o", flat.toString()));
      cmd.add("-R");
      cmd.add(flat.toString());
    }
    run(cmd);

    // The same R for the app package and each package whose code names an R (an AAR's package too, as
    // the code names resources of other libraries through it); any other AAR's package gets the symbols
    // of its R.txt, as a library's R does. All are compiled here into the class folder: some
    // 150 copies of an R with 19,000 fields are too much source for kotlinc.
    Map<String, List<String[]>> fields = parseR(appR.resolve(APP.replace('.', '/')).resolve("R.java"));
    List<File> sources = new ArrayList<>();
    sources.add(writeR(rOut, APP, fields, null));
    for (String pkg : packages) sources.add(writeR(rOut, pkg, fields, null));
    for (Map.Entry<String, Set<String>> e : aarSymbols.entrySet()) {
      if (!e.getKey().equals(APP) && !packages.contains(e.getKey())) sources.add(writeR(rOut, e.getKey(), fields, e.getValue()));
    }
    Files.createDirectories(classes);
    javax.tools.JavaCompiler javac = javax.tools.ToolProvider.getSystemJavaCompiler();
    try (javax.tools.StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
      boolean ok = javac.getTask(null, fm, null, List.of("-nowarn", "-implicit:none", "-d", classes.toString()), null,
          fm.getJavaFileObjectsFromFiles(sources)).call();
      if (!ok) throw new IllegalStateException("javac of R failed");
    }
    System.out.println("GenerateR: R for " + sources.size() + " packages in " + rOut + " (compiled into " + classes
        + "), resources in " + apk);
  }

  static final String APP = "com.coloros.gallery3d";
  static final String TYPES = "anim|animator|array|attr|bool|color|dimen|drawable|font|fraction|id|integer|interpolator|"
      + "layout|menu|mipmap|plurals|raw|string|style|styleable|transition|xml";

  /** The packages whose R the code names: imports of X.R and X.R.type, X.R.type.name, and R.type in a file without an R import. */
  static Set<String> codeRPackages(Path base, List<String> roots) throws IOException {
    Pattern imp = Pattern.compile("^import\\s+([\\w.]+)\\.R(?:\\.\\w+)*(?:\\s+as\\s+\\w+)?\\s*;?\\s*$", Pattern.MULTILINE);
    Pattern qual = Pattern.compile("\\b((?:[a-z]\\w*\\.)+)R\\.(?:" + TYPES + ")\\.\\w");
    Pattern bare = Pattern.compile("(?<![\\w.])R\\.(?:" + TYPES + ")\\.\\w");
    Pattern pkg = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);
    Set<String> out = new TreeSet<>();
    for (String r : roots) {
      Path root = base.resolve(r);
      if (!Files.isDirectory(root)) continue;
      try (var st = Files.walk(root)) {
        for (Path f : (Iterable<Path>) st.filter(x -> x.toString().endsWith(".kt") || x.toString().endsWith(".java"))::iterator) {
          if (f.getFileName().toString().matches("R(\\.\\d+)?\\.java")) continue;
          String t = new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1); // any bytes; names are ASCII
          if (!t.contains("R.")) continue;
          boolean imported = false;
          Matcher m = imp.matcher(t);
          while (m.find()) { out.add(m.group(1)); imported = true; }
          m = qual.matcher(t);
          while (m.find()) {
            // a qualified name counts where its package is one of the sources' (not in a comment's example)
            String q = m.group(1).substring(0, m.group(1).length() - 1);
            if (roots.stream().anyMatch(x -> Files.isDirectory(base.resolve(x).resolve(q.replace('.', '/'))))) out.add(q);
          }
          if (!imported && bare.matcher(t).find() && (m = pkg.matcher(t)).find()) out.add(m.group(1));
        }
      }
    }
    out.remove("android");
    return out;
  }

  /** type -> [name, declaration] of each field of the R that aapt2 wrote, comments left out. */
  static Map<String, List<String[]>> parseR(Path r) throws IOException {
    String s = Files.readString(r).replaceAll("(?s)/\\*.*?\\*/", "");
    Map<String, List<String[]>> m = new LinkedHashMap<>();
    Matcher c = Pattern.compile("public static final class (\\w+) \\{").matcher(s);
    List<int[]> starts = new ArrayList<>();
    List<String> names = new ArrayList<>();
    while (c.find()) { starts.add(new int[] {c.start(), c.end()}); names.add(c.group(1)); }
    Pattern f = Pattern.compile("public static (?:final )?int(\\[\\])?\\s+(\\w+)\\s*=([^;]*);");
    for (int i = 0; i < starts.size(); i++) {
      String body = s.substring(starts.get(i)[1], i + 1 < starts.size() ? starts.get(i + 1)[0] : s.length());
      List<String[]> l = new ArrayList<>();
      Matcher fm = f.matcher(body);
      while (fm.find()) {
        String v = fm.group(3).replaceAll("\\s+", " ").trim();
        l.add(new String[] {fm.group(2), "public static final int" + (fm.group(1) != null ? "[] " : " ") + fm.group(2) + " = " + v + ";"});
      }
      m.put(names.get(i), l);
    }
    return m;
  }

  static File writeR(Path out, String pkg, Map<String, List<String[]>> fields, Set<String> only) throws IOException {
    StringBuilder sb = new StringBuilder("/* Made by build/GenerateR.java from the resource table that aapt2 linked. */\n");
    sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, List<String[]>> e : fields.entrySet()) {
      StringBuilder c = new StringBuilder();
      for (String[] fd : e.getValue()) {
        if (only == null || only.contains(e.getKey() + "/" + fd[0])) c.append("    ").append(fd[1]).append('\n');
      }
      if (c.length() == 0) continue;
      sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
          .append("() {}\n").append(c).append("  }\n");
    }
    sb.append("}\n");
    Path p = out.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(p.getParent());
    Files.writeString(p, sb);
    return p.toFile();
  }

  static final String ANY_FORMAT = "reference|string|integer|boolean|color|float|dimension|fraction";
  static Set<String> frameworkAttrs = new HashSet<>();

  /** The attr names of the framework that aapt links against. */
  static Set<String> frameworkAttrs() throws Exception {
    Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
    Set<String> s = new HashSet<>();
    Matcher m = Pattern.compile(" android:attr/(\\w+):").matcher("");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String l; (l = r.readLine()) != null; ) {
        if (l.contains("spec resource") && m.reset(l).find()) s.add(m.group(1));
      }
    }
    p.waitFor();
    return s;
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed (" + rc + ")");
  }

  static String manifestPackage(ZipFile z) throws IOException {
    ZipEntry e = z.getEntry("AndroidManifest.xml");
    if (e == null) return null;
    try (InputStream in = z.getInputStream(e)) {
      Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      return m.find() ? m.group(1) : null;
    }
  }

  static List<Path> listValues(Path res) throws IOException {
    List<Path> l = new ArrayList<>();
    try (var s = Files.walk(res, 2)) {
      s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).forEach(l::add);
    }
    return l;
  }

  static void rewriteValues(Path f, Map<String, String> macros) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    Document doc = dbf.newDocumentBuilder().parse(f.toFile());
    Element root = doc.getDocumentElement();
    boolean changed = false;
    for (Node n = root.getFirstChild(); n != null; ) {
      Node next = n.getNextSibling();
      if (n instanceof Element) {
        Element e = (Element) n;
        switch (e.getTagName()) {
          case "id": {
            Element item = doc.createElement("item");
            item.setAttribute("type", "id");
            item.setAttribute("name", e.getAttribute("name"));
            root.replaceChild(item, e);
            changed = true;
            break;
          }
          case "dimen":
            if (e.getTextContent().trim().endsWith("%")) {
              Element item = doc.createElement("item");
              item.setAttribute("type", "dimen");
              item.setAttribute("format", "fraction");
              item.setAttribute("name", e.getAttribute("name"));
              item.setTextContent(e.getTextContent().trim());
              root.replaceChild(item, e);
              changed = true;
            }
            break;
          case "macro":
            macros.put(e.getAttribute("name"), e.getTextContent().trim());
            root.removeChild(e);
            changed = true;
            break;
          case "declare-styleable": {
            Set<String> seen = new HashSet<>();
            for (Node c = e.getFirstChild(); c != null; ) {
              Node cn = c.getNextSibling();
              if (c instanceof Element && ((Element) c).getTagName().equals("attr")) {
                Element ce = (Element) c;
                if (!seen.add(ce.getAttribute("name"))) {
                  e.removeChild(c);
                  changed = true;
                } else if (ce.getAttribute("name").startsWith("android:")) {
                  String an = ce.getAttribute("name").substring(8);
                  if (!frameworkAttrs.contains(an)) {
                    ce.setAttribute("name", "android_" + an);
                    if (!ce.hasAttribute("format")) ce.setAttribute("format", ANY_FORMAT);
                    changed = true;
                  } else if (ce.hasAttribute("format")) {
                    ce.removeAttribute("format");
                    changed = true;
                  }
                }
              }
              c = cn;
            }
            break;
          }
          default:
        }
      }
      n = next;
    }
    if (!changed) return;
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    t.transform(new DOMSource(doc), new StreamResult(f.toFile()));
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) {
      s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
    }
  }
}
