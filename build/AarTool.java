import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run with the JDK's source launcher (java build/AarTool.java ...), no extra packages needed.
 * Several commands can run in one JVM, separated by ";".
 *
 *   unpack <classpath-file> <unpack-dir> <classes-dir>
 *       each .aar listed (in order) in the file written by dependency:build-classpath is unzipped to
 *       <unpack-dir>/NNN-<artifact>_<version>/, aapt2-only resource syntax is rewritten for aapt v1
 *       (<macro>, <id>, fraction <dimen>, format= on android: attrs, forward @id refs), and classes.jar
 *       (+ libs/*.jar) is extracted into <classes-dir>. Writes <unpack-dir>/aars.txt (dirs in order).
 *   public <hand-kept R.java> <app res dir> <out res dir>
 *       copy of the app res + values/public.xml pinning each id of the hand-kept R that the res defines (+ values ids for R.id).
 *   aapt <aapt> <framework-res.apk> <manifest> <app-res-dir> <unpack-dir> <apk-out> <gen-dir> <app-package> <hand-kept R.java> [assets-dir]
 *       aapt v1 package over the app res + every unpacked aar res (classpath order = overlay priority),
 *       writes the resource apk and R.txt; generates one R.java per library package holding only the symbols
 *       of that aar's R.txt (values from the final table); checks the hand-kept app R against the table.
 */
public class AarTool {
    /** several commands in one JVM: cmd1 args... ";" cmd2 args... */
    public static void main(String[] args) throws Exception {
        // Args of the command being collected; an empty segment from a leading, doubled or
        // trailing ";" is skipped, since run reads a[0].
        List<String> cur = new ArrayList<>();
        for (String s : args) {
            if (s.equals(";")) { if (!cur.isEmpty()) run(cur.toArray(new String[0])); cur.clear(); } else cur.add(s);
        }
        // The last command has no closing ";", so it is run here.
        if (!cur.isEmpty()) run(cur.toArray(new String[0]));
    }

    static void run(String[] a) throws Exception {
        // An unknown command throws, and the commands after it in the same JVM never run.
        switch (a[0]) {
            case "unpack": unpack(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3])); break;
            case "aapt": aapt(a); break;
            case "public": publicXml(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3])); break;
            default: throw new IllegalArgumentException(a[0]);
        }
    }

    static List<Path> aarsFrom(Path cpFile) throws IOException {
        List<Path> out = new ArrayList<>();
        // No classpath file means no aars: unpack still empties the unpack dir and writes an empty
        // aars.txt.
        if (!Files.exists(cpFile)) return out;
        // trim drops the trailing newline before splitting on the platform path separator; jars
        // and other non-.aar entries are skipped.
        for (String s : Files.readString(cpFile).trim().split(File.pathSeparator)) {
            if (s.endsWith(".aar")) out.add(Paths.get(s));
        }
        return out;
    }

    static void unpack(Path cpFile, Path unpackDir, Path classesDir) throws IOException {
        List<Path> aars = aarsFrom(cpFile);
        // The unpack dir is rebuilt from scratch each run, while classesDir is only added to, so
        // classes from earlier runs stay.
        deleteTree(unpackDir);
        Files.createDirectories(unpackDir);
        Files.createDirectories(classesDir);
        List<String> dirs = new ArrayList<>();
        int i = 0;
        for (Path aar : aars) {
            // .../<group path>/<artifact>/<version>/<artifact>-<version>.aar
            Path v = aar.getParent(), art = v.getParent();
            // The index keeps classpath order in the dir names and keeps them distinct when two
            // groups share artifact and version; e.g. the third aar, core 1.7.0, unpacks to
            // 002-core_1.7.0.
            String name = String.format("%03d-%s_%s", i++, art.getFileName(), v.getFileName());
            Path dir = unpackDir.resolve(name);
            // Closing the ZipInputStream in unzip closes this stream; a null skip leaves out no
            // entry.
            unzip(Files.newInputStream(aar), dir, null);
            // Each rewrite returns 0 when the aar has no res dir; the sum only feeds the log line.
            int fixed = inlineMacrosForAapt1(dir.resolve("res")) + fixValuesForAapt1(dir.resolve("res")) + declareIdsForAapt1(dir.resolve("res"));
            if (fixed > 0) System.out.println("AarTool: " + name + ": " + fixed + " aapt2-only constructs rewritten for aapt v1");
            for (String jar : jarsIn(dir)) {
                // Every jar has its own manifest, so it is left out; any other entry found in
                // several jars is overwritten, leaving the copy from the last one unzipped.
                try (InputStream in = Files.newInputStream(dir.resolve(jar))) { unzip(in, classesDir, "META-INF/MANIFEST.MF"); }
            }
            dirs.add(dir.toString());
        }
        // aapt reads this list and adds each res dir as -S in the same order.
        Files.write(unpackDir.resolve("aars.txt"), dirs);
        System.out.println("AarTool: unpacked " + aars.size() + " aars from " + cpFile + " into " + unpackDir + ", classes -> " + classesDir);
    }

    // aapt2-only syntax found in aars that aapt v1 rejects:
    //  <id name="x"/>                                  -> <item type="id" name="x"/>   ("Found tag id where item is expected")
    //  <attr format="dimension" name="android:foo"/>   -> <attr name="android:foo"/>   ("Attribute "android:foo" has already been defined")
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Matches the whole opening tag, self-closing or not; only its format= attributes are removed
     * below.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*>");
    //  <dimen name="x">30%</dimen>                     -> <item type="dimen" format="fraction" name="x">30%</item>  ("Fraction types not allowed")
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    static int fixValuesForAapt1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return 0;
        int count = 0;
        // Only values folders, with any qualifier, hold these element forms; each file is read and
        // written whole.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res, "values*")) {
            for (Path vdir : ds) try (DirectoryStream<Path> xs = Files.newDirectoryStream(vdir, "*.xml")) {
                for (Path x : xs) {
                    String s = Files.readString(x), t = s;
                    Matcher m = ID_TAG.matcher(t);
                    StringBuilder sb = new StringBuilder();
                    // quoteReplacement keeps a "$" or "\" in a name from being read as a group
                    // reference.
                    while (m.find()) { count++; m.appendReplacement(sb, Matcher.quoteReplacement("<item type=\"id\" name=\"" + m.group(1) + "\"/>")); }
                    m.appendTail(sb); t = sb.toString();
                    m = FRACTION_DIMEN.matcher(t); sb = new StringBuilder();
                    while (m.find()) { count++; m.appendReplacement(sb, Matcher.quoteReplacement("<item type=\"dimen\" format=\"fraction\" name=\"" + m.group(1) + "\">" + m.group(2) + "</item>")); }
                    m.appendTail(sb); t = sb.toString();
                    m = ANDROID_ATTR.matcher(t); sb = new StringBuilder();
                    while (m.find()) {
                        // Only tags that actually lost a format= are counted; the rest are put
                        // back unchanged.
                        String tag = m.group(), nt = FORMAT.matcher(tag).replaceAll("");
                        if (!nt.equals(tag)) count++;
                        m.appendReplacement(sb, Matcher.quoteReplacement(nt));
                    }
                    m.appendTail(sb); t = sb.toString();
                    if (!t.equals(s)) Files.writeString(x, t);
                }
            }
        }
        return count;
    }

    //  layouts that use @id/x before (or without) any @+id/x in that file -> aapt v1: "No resource found that
    //  matches the given name". aapt2 resolves these. Declare every id an aar's xml files use in values/.
    static final Pattern ID_REF = Pattern.compile("\"@\\+?id/([A-Za-z0-9_.]+)\"");

    static int declareIdsForAapt1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return 0;
        // Sorted and de-duplicated, so the generated file is the same from run to run.
        Set<String> ids = new TreeSet<>();
        try (var s = Files.walk(res)) {
            // Scans layouts, menus and other non-values xml; ID_REF matches only a whole quoted
            // value, @id/x or @+id/x, not one inside a longer string.
            for (Path x : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".xml") && !f.getParent().getFileName().toString().startsWith("values"))::iterator) {
                Matcher m = ID_REF.matcher(Files.readString(x));
                while (m.find()) ids.add(m.group(1));
            }
        }
        if (ids.isEmpty()) return 0;
        Path values = res.resolve("values");
        Files.createDirectories(values);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(values.resolve("aapt1_declared_ids.xml"), sb.append("</resources>\n").toString());
        return ids.size();
    }

    //  <macro name="x">?attr/colorError</macro> + "@macro/x" (aapt2 compile-time macros, material >= 1.7):
    //  "Found tag macro where item is expected" -> substitute every @macro/x by its text, drop the <macro> elements
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /**
     * Two passes: all definitions are gathered and removed first, because a reference may sit in a
     * different file from its macro.
     */
    static int inlineMacrosForAapt1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return 0;
        List<Path> xmls;
        // The list is taken once; the first pass rewrites values files in place, and the second
        // pass rereads them.
        try (var s = Files.walk(res)) { xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(java.util.stream.Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        for (Path x : xmls) {
            if (!x.getParent().getFileName().toString().startsWith("values")) continue;
            String s = Files.readString(x);
            if (!s.contains("<macro")) continue;
            Matcher m = MACRO.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            // The pattern takes trailing whitespace too, so removed macros leave no blank lines.
            Files.writeString(x, MACRO.matcher(s).replaceAll(""));
        }
        if (macros.isEmpty()) return 0;
        int count = 0;
        for (Path x : xmls) {
            String s = Files.readString(x), t = s;
            // Repeated so that macro text naming another macro is resolved as well; after 10
            // rounds any remaining @macro/ text is left as is.
            for (int depth = 0; depth < 10 && t.contains("@macro/"); depth++) {
                Matcher m = MACRO_REF.matcher(t); StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String v = macros.get(m.group(1));
                    // An unknown name stops the unpack instead of handing aapt v1 a reference it
                    // rejects.
                    if (v == null) throw new IOException("undefined @macro/" + m.group(1) + " in " + x);
                    count++;
                    m.appendReplacement(sb, Matcher.quoteReplacement(v));
                }
                m.appendTail(sb); t = sb.toString();
            }
            if (!t.equals(s)) Files.writeString(x, t);
        }
        return count;
    }

    static List<String> jarsIn(Path dir) throws IOException {
        List<String> jars = new ArrayList<>();
        // classes.jar first, then the libs jars in directory-listing order, which is not sorted.
        if (Files.exists(dir.resolve("classes.jar"))) jars.add("classes.jar");
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
            for (Path p : ds) jars.add("libs/" + p.getFileName());
        }
        return jars;
    }

    static void unzip(InputStream raw, Path dest, String skip) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(raw))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.getName().equals(skip)) continue;
                // An entry such as "../x" resolves outside dest and stops the unzip.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse order puts children before their parent, so each directory is empty when it
            // is deleted.
            for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
        }
    }

    /**
     * public <hand-kept R.java> <app res dir> <out res dir>: copies the app res dir to <out res dir> and adds
     * values/public.xml (every field of the hand-kept R pinned to its id) and values/aapt1_public_ids.xml
     * (aapt v1 wants pinned ids declared in values). Style fields are mapped back to the dotted names found in res.
     */
    static void publicXml(Path handKeptR, Path appRes, Path out) throws IOException {
        // Rebuilt each run, so files removed from the app res do not linger.
        deleteTree(out);
        try (var s = Files.walk(appRes)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                Path t = out.resolve(appRes.relativize(f).toString());
                // walk lists a directory before its contents, so every target folder exists before
                // a file is copied in.
                if (Files.isDirectory(f)) Files.createDirectories(t); else Files.copy(f, t);
            }
        }
        Map<String, String> styleNames = new HashMap<>();
        Pattern style = Pattern.compile("<style\\s+name=\"([^\"]+)\"");
        try (var s = Files.walk(appRes)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values"))::iterator) {
                Matcher m = style.matcher(Files.readString(f));
                while (m.find()) styleNames.put(m.group(1).replace('.', '_'), m.group(1));
            }
        }
        // resources that the app res defines: files by folder type and name, values by element name;
        // R.java may name more than res holds, and aapt fails on a public symbol that is not defined
        Set<String> defined = new HashSet<>();
        Pattern value = Pattern.compile("<(string-array|integer-array|array|string|color|dimen|bool|integer|style)\\s+name=\"([^\"]+)\"");
        try (var s = Files.walk(appRes)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Folder type is the part before the first "-", so drawable-hdpi gives drawable
                // and values-night gives values; a file counts by the name before its first dot,
                // so ic_play.9.png gives ic_play.
                String dir = f.getParent().getFileName().toString().split("-")[0], file = f.getFileName().toString();
                if (!dir.equals("values")) { defined.add(dir + " " + file.substring(0, file.indexOf('.'))); continue; }
                Matcher m = value.matcher(Files.readString(f));
                while (m.find()) defined.add((m.group(1).endsWith("array") ? "array" : m.group(1)) + " " + m.group(2).replace('.', '_'));
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from " + handKeptR.getFileName() + " by build/AarTool.java -->\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Matches either a class header, which sets the current type, or an int field with a hex
        // value; int[] styleable fields have "[" after int and never match.
        Matcher cm = Pattern.compile("class\\s+(\\w+)\\s*\\{|public\\s+static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)").matcher(Files.readString(handKeptR));
        String type = null; int n = 0;
        while (cm.find()) {
            if (cm.group(1) != null) { type = cm.group(1); continue; }
            String name = cm.group(2);
            // Ids are pinned even when res lacks them, because aapt1_public_ids.xml below declares
            // them.
            if (!type.equals("id") && !defined.contains(type + " " + name)) continue;
            // The defined check above uses the "_" form; the public entry needs the name as res
            // spells it.
            if (type.equals("style")) name = styleNames.getOrDefault(name, name);
            pub.append("    <public type=\"").append(type).append("\" name=\"").append(name).append("\" id=\"").append(cm.group(3)).append("\"/>\n");
            if (type.equals("id")) ids.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
            n++;
        }
        Files.createDirectories(out.resolve("values"));
        Files.writeString(out.resolve("values/public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(out.resolve("values/aapt1_public_ids.xml"), ids.append("</resources>\n").toString());
        System.out.println("AarTool: " + n + " public ids from " + handKeptR + " -> " + out.resolve("values/public.xml"));
    }

    static final Pattern PKG = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

    static void aapt(String[] a) throws Exception {
        String aapt = a[1], framework = a[2];
        Path manifest = Paths.get(a[3]), appRes = Paths.get(a[4]), unpackDir = Paths.get(a[5]);
        Path apk = Paths.get(a[6]), gen = Paths.get(a[7]);
        String appPkg = a[8];
        Path handKeptR = Paths.get(a[9]);
        Path assets = a.length > 10 ? Paths.get(a[10]) : null;
        // work is the apk's parent folder and is deleted below, so the apk must go to a folder
        // holding nothing else.
        Path work = apk.getParent(), fullR = work.resolve("r-full");

        // The app res is the first -S, so it takes priority over every aar; --non-constant-id
        // makes the generated R fields non-final.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "--max-res-version", "30",
                "-M", manifest.toString(), "-I", framework, "-S", appRes.toString()));
        Map<String, Path> libs = new LinkedHashMap<>(); // package -> R.txt of the aar
        for (String d : Files.readAllLines(unpackDir.resolve("aars.txt"))) {
            Path dir = Paths.get(d);
            Path res = dir.resolve("res");
            // An aar with an empty res folder adds no -S.
            if (Files.isDirectory(res)) try (var s = Files.list(res)) { if (s.findAny().isPresent()) { cmd.add("-S"); cmd.add(res.toString()); } }
            Path rtxt = dir.resolve("R.txt"), man = dir.resolve("AndroidManifest.xml");
            // Only aars with a non-empty R.txt and a manifest get an R class; a package equal to
            // the app's is skipped, since the app R is hand-kept.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(man)) {
                Matcher m = PKG.matcher(Files.readString(man));
                // With two aars declaring the same package, the first one's R.txt is used.
                if (m.find() && !m.group(1).equals(appPkg)) libs.merge(m.group(1), rtxt, (x, y) -> x);
            }
        }
        if (assets != null && Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Both are emptied first, so a failed aapt run leaves no stale apk, R.txt or R classes.
        deleteTree(gen); deleteTree(work);
        Files.createDirectories(gen); Files.createDirectories(fullR);
        // aapt's own R classes go to r-full, kept out of gen, which gets only the per-library R
        // written below.
        cmd.addAll(List.of("-F", apk.toString(), "-J", fullR.toString(), "--output-text-symbols", work.toString()));
        // One option per line with shell line continuations, so the call can be rerun by hand.
        Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" \\\n  ", cmd)));
        System.out.println("AarTool: " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);

        // final resource table symbols: "int <type> <name> <value>" / "int[] styleable <name> { ... }"
        Map<String, String> table = new HashMap<>();
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            // A limit of 4 keeps a styleable array in one field: "int[] styleable Foo { 0x1, 0x2
            // }" gives key "int[] styleable Foo" and value "{ 0x1, 0x2 }".
            String[] f = line.split(" ", 4);
            if (f.length == 4) table.put(f[0] + " " + f[1] + " " + f[2], f[3]);
        }
        // one R class per library package, with only the symbols listed in that aar's R.txt (like AGP)
        int missing = 0;
        List<String> missingLines = new ArrayList<>();
        for (Map.Entry<String, Path> lib : libs.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String v = table.get(f[0] + " " + f[1] + " " + f[2]);
                // A missing symbol still gets a field, 0 or an empty array, so the library's code
                // compiles, and is listed in missing-library-symbols.txt.
                if (v == null) { missing++; missingLines.add(lib.getKey() + " " + f[1] + "/" + f[2]); v = f[0].equals("int[]") ? "{ }" : "0"; }
                classes.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("        public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* generated by build/AarTool.java from the aar's R.txt and the aapt resource table */\npackage ")
                    .append(lib.getKey()).append(";\n\npublic final class R {\n    private R() {}\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet())
                src.append("    public static final class ").append(c.getKey()).append(" {\n        private ").append(c.getKey()).append("() {}\n").append(c.getValue()).append("    }\n");
            // e.g. androidx.core is written to gen/androidx/core/R.java.
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.append("}\n").toString());
        }
        // symbols an aar's R.txt lists but the table lacks: resources of the versions that aar was built against
        // (e.g. android:lStar from core>=1.7, values-v31 only colors dropped by --max-res-version); they get 0
        Files.write(work.resolve("missing-library-symbols.txt"), missingLines);
        // the app's R is hand-kept: check it against the table aapt just built
        List<String> bad = new ArrayList<>();
        // Same pattern as in publicXml, so only plain int fields are checked.
        Matcher cm = Pattern.compile("class\\s+(\\w+)\\s*\\{|public\\s+static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)").matcher(Files.readString(handKeptR));
        String type = null; int checked = 0;
        while (cm.find()) {
            if (cm.group(1) != null) { type = cm.group(1); continue; }
            // Lowercased so 0x7F… in the hand-kept R compares equal to the table's lowercase hex.
            String want = cm.group(3).toLowerCase(), got = table.get("int " + type + " " + cm.group(2));
            if (got == null) continue; // not defined in res, so not pinned
            checked++;
            if (!want.equals(got)) bad.add(type + "." + cm.group(2) + " hand-kept " + want + " aapt " + got);
        }
        // All mismatches are listed together; the apk and the library R classes are already
        // written at this point.
        if (!bad.isEmpty()) throw new IllegalStateException("hand-kept " + handKeptR + " does not match aapt ids:\n  " + String.join("\n  ", bad));
        System.out.println("AarTool: wrote " + apk + "; R classes for " + libs.size() + " library packages (" + missing
                + " symbols missing, see " + work.resolve("missing-library-symbols.txt") + "); hand-kept R checked: " + checked + " ids match");
    }
}
