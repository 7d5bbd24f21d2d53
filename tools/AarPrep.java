import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/** java tools/AarPrep.java <dir-with-.aar-files> <unpack-dir> <classes-dir> [<skip-dir>]
 *  <classes-dir> is emptied first: kapt must not see the previous build's classes there (Hilt would
 *  find its own old processed-root sentinel and skip generating the component).
 *  Unpacks every AAR into <unpack-dir>/<name>/ and extracts the contents of its classes.jar and
 *  libs/*.jar into <classes-dir> (the Maven output dir, already on javac/kotlinc/kapt/surefire class paths). */
public class AarPrep {
  public static void main(String[] a) throws IOException {
    Path src = Paths.get(a[0]), out = Paths.get(a[1]), classes = Paths.get(a[2]);
    if (!Files.isDirectory(src)) return;
    Files.createDirectories(out);
    if (Files.exists(classes)) try (var s = Files.walk(classes)) {
      s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
    Files.createDirectories(classes);
    List<Path> aars = new ArrayList<>();
    try (var s = Files.walk(src)) { s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add); }
    Set<String> skip = new HashSet<>();   // optional 4th arg: dir whose .aar file names are skipped
    if (a.length > 3 && Files.isDirectory(Paths.get(a[3])))
      try (var s = Files.list(Paths.get(a[3]))) { s.forEach(p -> skip.add(p.getFileName().toString())); }
    aars.removeIf(p -> skip.contains(p.getFileName().toString()));
    int n = 0;
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = out.resolve(name), stamp = dir.resolve(".unpacked");
      if (!Files.exists(stamp)) { unzip(Files.newInputStream(aar), dir, false); Files.createFile(stamp); }
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (var s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path j : jars) { unzip(Files.newInputStream(j), classes, true); n++; }
    }
    System.out.println("AarPrep: " + aars.size() + " AARs, " + n + " jars -> " + classes);
  }
  static void unzip(InputStream in, Path dest, boolean skipManifest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (skipManifest && (n.equalsIgnoreCase("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)"))) continue;
        Path p = dest.resolve(n).normalize();
        if (!p.startsWith(dest)) throw new IOException("bad entry " + n);
        if (e.isDirectory()) { Files.createDirectories(p); continue; }
        Files.createDirectories(p.getParent());
        if (skipManifest && Files.exists(p)) {
          // keep the first copy; report clashes other than identical files
          continue;
        }
        Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
