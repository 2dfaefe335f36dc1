/*
 * Prepares a build that compiles Android code without the Android plugin, in a fixed order that
 * later steps depend on. Each AAR is first unpacked once into its own folder under target/aar, and
 * that folder is reused on later runs; its jars' classes are copied into target/classes, and its
 * res folder and R.txt symbols are collected. One aapt run then packages all the res folders and
 * writes target/R.txt, and each library's R.java is built from that file's values. Everything is
 * written under the target folder held in T.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/** Run by the pom (generate-sources) with the AAR files as arguments: unpacks each AAR (jetified where it still uses the
 *  support library), puts its classes in target/classes, runs aapt over the app's res and the AARs' res, writes an R for
 *  every library package and Robolectric's test config. */
@SuppressWarnings("deprecation")
public class AndroidPrep {
  /**
   * The app's own package: aapt's own output covers its R, so it is kept out of the generated
   * library R files and passed to the tests as the custom package.
   */
  static final String APP = "com.shiko.LKR.radio";
  /**
   * GEN receives aapt's R.java and the library R files; CLASSES receives every class taken from
   * the AARs' jars.
   */
  static final Path T = Path.of("target"), GEN = T.resolve("generated-sources/r"), CLASSES = T.resolve("classes");

  public static void main(String[] args) throws Exception {
    // The app's res is the first -S; each AAR's res is appended in argument order.
    // --output-text-symbols makes aapt write target/R.txt, which is read back after aapt finishes.
    List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M",
        "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
        "-J", GEN.toString(), "-F", T.resolve("app.ap_").toString(), "--output-text-symbols", T.toString(), "-S", "src/main/res"));
    // Keyed by manifest package and sorted; the TreeSet merges identical lines when two AARs
    // declare the same package.
    Map<String, Set<String>> libSymbols = new TreeMap<>();
    // args[0] is one list joined by the platform path separator; empty pieces, such as after a
    // trailing separator, are skipped, and with no argument at all this throws.
    for (String f : args[0].split(File.pathSeparator)) {
      if (f.isEmpty()) continue;
      // The folder name is the directory three levels above the file, a dot, then the file name
      // without ".aar": for .../g/lib/2.0/lib-2.0.aar that gives "g.lib-2.0".
      Path aar = Path.of(f), dir = T.resolve("aar").resolve(aar.getParent().getParent().getParent().getFileName() + "."
          + aar.getFileName().toString().replaceAll("\\.aar$", ""));
      // An existing folder counts as finished, because unpack only moves its work into place as
      // its last step.
      if (!Files.isDirectory(dir)) unpack(aar, dir);
      // Takes classes.jar at any depth plus any jar whose parent folder is libs; && binds tighter
      // than ||, so the libs test applies only to the second clause.
      for (Path jar : list(dir, p -> p.endsWith("classes.jar") || p.toString().endsWith(".jar") && p.getParent().endsWith("libs")))
        if (!extracted(jar)) unzip(jar, CLASSES, n -> !n.endsWith("/"));
      // AARs with no res folder add nothing to the aapt command.
      if (Files.isDirectory(dir.resolve("res"))) aapt.addAll(List.of("-S", dir.resolve("res").toString()));
      // read gives "" for a missing manifest, so the pattern finds nothing and this AAR gets no R.
      Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
      Path rtxt = dir.resolve("R.txt");
      // A library needs both a package and an R.txt to get an R class.
      if (m.find() && Files.exists(rtxt)) libSymbols.computeIfAbsent(m.group(1), k -> new TreeSet<>()).addAll(Files.readAllLines(rtxt));
    }
    // Created before aapt runs, because aapt writes its R.java under it; the library R files go
    // there as well.
    Files.createDirectories(GEN);
    // A non-zero exit stops the build here, before any library R is written, since their values
    // come from aapt's R.txt.
    if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");

    // a library's R: the names in its R.txt, with the values aapt gave the app (0 where this version set lacks one)
    Map<String, String> values = new HashMap<>();
    // Maps "type name" to the app's full line; for example "int string title 0x7f0b0001" is stored
    // under "string title".
    for (String l : Files.readAllLines(T.resolve("R.txt"))) values.put(key(l), l);
    // Leaves aapt's own R for the app package as it is.
    libSymbols.keySet().remove(APP);
    for (var e : libSymbols.entrySet()) {
      Map<String, StringBuilder> types = new TreeMap<>();
      for (String l : e.getValue()) {
        // Blank lines are skipped because key would throw on a line with fewer than three words.
        if (l.isBlank()) continue;
        // A limit of 4 keeps a styleable array value such as "{ 0x7f010001, 0x7f010002 }" whole in
        // w[3]; when the app has no such line, the library's own line supplies only the type words
        // and the name.
        String[] w = values.getOrDefault(key(l), l).split(" ", 4);
        // For example, "int[] styleable Foo { 0x7f010001 }" with no match in the app's R.txt
        // becomes "public static int[] Foo = {};".
        String v = values.containsKey(key(l)) ? w[3] : w[0].equals("int") ? "0" : "{}";
        // Fields are grouped by resource type (w[1]), and each group becomes a nested class; the
        // TreeMap sorts these classes by name.
        types.computeIfAbsent(w[1], k -> new StringBuilder())
            .append("    public static ").append(w[0]).append(' ').append(w[2]).append(" = ").append(v).append(";\n");
      }
      StringBuilder src = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
      types.forEach((t, b) -> src.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
      // The package's dots become folders, so a.b gets GEN/a/b/R.java.
      Path out = GEN.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, src.append("}\n"));
    }

    // Written into test-classes so it sits on the test classpath; the paths are made absolute so
    // the tests' working directory does not matter.
    Path cfg = T.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath()
        + "\nandroid_resource_apk=" + T.resolve("app.ap_").toAbsolutePath() + "\nandroid_custom_package=" + APP + "\n");
  }

  /**
   * Returns the second and third words: "int id toolbar 0x7f080001" gives "id toolbar".
   */
  static String key(String rLine) { String[] w = rLine.split(" "); return w[1] + " " + w[2]; }

  /**
   * All work happens in a ".tmp" sibling folder, and the rename at the end is the final step, so
   * dir only appears once the AAR is fully unpacked, jetified and patched.
   */
  static void unpack(Path aar, Path dir) throws Exception {
    Path tmp = dir.resolveSibling(dir.getFileName() + ".tmp");
    unzip(aar, tmp, n -> !n.endsWith("/"));
    // Jetify only when some entry of classes.jar contains the bytes "android/support/".
    if (Files.exists(tmp.resolve("classes.jar")) && mentions(tmp.resolve("classes.jar"), "android/support/")) {
      Path jetified = tmp.resolve("jetified.aar");
      // Transforms the whole original AAR into jetified.aar using the default Jetifier
      // configuration.
      Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
          .transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
      // The jetified entries overwrite the ones unpacked from the original, and the extra archive
      // is then deleted so it is not moved into dir.
      unzip(jetified, tmp, n -> !n.endsWith("/"));
      Files.delete(jetified);
    }
    // Patched before the move, so a cached folder is already fixed on later runs.
    if (Files.isDirectory(tmp.resolve("res"))) fixRes(tmp.resolve("res"));
    Files.move(tmp, dir);
  }

  /** aapt1 reads no aapt2-era forms: drops -v30+ folders and rewrites the forms it rejects. */
  static void fixRes(Path res) throws IOException {
    // Any folder whose name has -vNN with NN at least 30, such as values-v31, is deleted; walking
    // in reverse order removes files before the folders that hold them.
    for (Path d : list(res, Files::isDirectory)) {
      Matcher v = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
      if (v.find() && Integer.parseInt(v.group(1)) >= 30) {
        try (Stream<Path> s = Files.walk(d)) { s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
      }
    }
    // This walk runs after the deletions, so removed folders are not visited.
    for (Path f : list(res, p -> p.toString().endsWith(".xml"))) {
      // dir is the resource folder name, such as values-fr or layout-land.
      String dir = f.getParent().getFileName().toString(), s = read(f), t = s;
      if (dir.startsWith("values")) {
        // For example, <id name="a"/> becomes <item type="id" name="a"/>, and <dimen
        // name="w">50%</dimen> becomes <item type="dimen" format="fraction" name="w">50%</item>.
        t = t.replaceAll("<id(\\s[^>]*)/>", "<item type=\"id\"$1/>")
            .replaceAll("<dimen(\\s[^>]*)>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\"$1>$2</item>");
        Matcher m = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>").matcher(t);
        // Strips format from <attr> tags that name an android: attribute; quoteReplacement stops
        // any $ or \ in the tag text from being read as replacement syntax.
        t = m.replaceAll(r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
      } else if (dir.startsWith("layout")) {
        // Turns each "@id/" reference into "@+id/", so an id that is referenced before it is
        // declared still gets created.
        t = t.replace("\"@id/", "\"@+id/");
      }
      // A file is only rewritten when something changed.
      if (!t.equals(s)) Files.writeString(f, t);
    }
  }

  /** Whether a jar's classes are in target/classes already (judged by its first class). */
  static boolean extracted(Path jar) throws IOException {
    // Only the first .class entry is checked, so a jar that was only partly copied counts as done;
    // a jar with no classes also counts as done, so nothing is copied from it.
    try (ZipFile z = new ZipFile(jar.toFile())) {
      return z.stream().filter(e -> e.getName().endsWith(".class")).findFirst()
          .map(e -> Files.exists(CLASSES.resolve(e.getName()))).orElse(true);
    }
  }

  /**
   * Each entry is decoded as ISO-8859-1, which maps every byte to exactly one char, so the text is
   * matched against the raw class bytes.
   */
  static boolean mentions(Path jar, String text) throws IOException {
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; )
        if (new String(z.readAllBytes(), StandardCharsets.ISO_8859_1).contains(text)) return true;
    }
    return false;
  }

  /**
   * REPLACE_EXISTING lets a later jar overwrite a class of the same name, and lets reruns
   * overwrite earlier output.
   */
  static void unzip(Path zip, Path to, java.util.function.Predicate<String> take) throws IOException {
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (!take.test(e.getName())) continue;
        Path out = to.resolve(e.getName()).normalize();
        // Parent folders are created here because directory entries are filtered out by the
        // callers' predicates.
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * The walk is recursive and also includes dir itself.
   */
  static List<Path> list(Path dir, java.util.function.Predicate<Path> keep) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(keep).collect(Collectors.toList()); }
  }

  /**
   * A missing file reads as "".
   */
  static String read(Path f) throws IOException { return Files.exists(f) ? Files.readString(f) : ""; }
}
