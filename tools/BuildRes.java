/*
 * In res mode, main scans R.java with one regex and checks each constant against definedResources,
 * the type/name keys found under src/main/res. Passing the resulting public.xml to aapt as an
 * extra resource folder makes aapt keep R.java's numbers. Run it from the project root with aapt
 * on the path.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build steps that Maven has no plug-in for.
 * "res": writes target/res-ids/values/public.xml (every id of the app's R.java declared, every R.java
 * entry whose resource exists in src/main/res pinned to its number), runs aapt into the resource
 * package, and keeps only com/baidu/navisdk/R.java of aapt's generated sources.
 * "monitor AAR DIR": unzips the classes.jar of androidx.test:monitor, which Maven leaves off the
 * class path.
 */
public class BuildRes {
    public static void main(String[] args) throws Exception {
        // args[0] must be given; any other value runs the res steps.
        if (args[0].equals("monitor")) {
            // Files.copy from a ZipInputStream stops at the end of the current entry, so only
            // classes.jar is written; an AAR without one writes nothing and raises no error.
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(args[1]))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.getName().equals("classes.jar")) {
                        Files.createDirectories(Paths.get(args[2]));
                        Files.copy(zip, Paths.get(args[2], "monitor-classes.jar"), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            return;
        }
        Path res = Paths.get("src/main/res");
        String rJava = new String(Files.readAllBytes(Paths.get("src/main/java/com/albetia/smalltrade/R.java")), "UTF-8");
        Set<String> defined = definedResources(res);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Nested R class now being read, such as string; R.java must open one before its first
        // constant.
        String type = null;
        // Group 1 is a class header, groups 2 and 3 a constant such as int app_name=0x7f050000;
        // int[] and decimal constants never match.
        Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x[0-9a-f]+);").matcher(rJava);
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            String name = m.group(2), id = m.group(3);
            // Every id is declared too, so it exists even if no resource file creates it.
            if (type.equals("id")) out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            // R.java turns style Theme.App into Theme_App, so styleName restores the dots; other
            // entries are pinned only if their type/name exists in res.
            String real = type.equals("style") ? styleName(defined, name) : (defined.contains(type + "/" + name) ? name : null);
            if (type.equals("id") || real != null)
                out.append("  <public type=\"").append(type).append("\" name=\"").append(real == null ? name : real)
                   .append("\" id=\"").append(id).append("\"/>\n");
        }
        out.append("</resources>\n");
        Path values = Paths.get("target/res-ids/values");
        Files.createDirectories(values);
        Files.write(values.resolve("public.xml"), out.toString().getBytes("UTF-8"));
        Path gen = Paths.get("target/aapt-gen");
        Files.createDirectories(gen);
        Files.createDirectories(Paths.get("target/classes"));
        // --extra-packages also writes com.baidu.navisdk's R.java under target/aapt-gen; -I gives
        // the framework resources that android: references need.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--extra-packages", "com.baidu.navisdk", "-J", gen.toString(),
                "-M", "src/main/AndroidManifest.xml", "-S", "target/res-ids", "-S", "src/main/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", "target/classes/resources.ap_").inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path navi = Paths.get("target/generated-sources/navisdk/com/baidu/navisdk");
        Files.createDirectories(navi);
        // aapt's R.java for the app stays unused; the app compiles its own, which public.xml kept
        // valid.
        Files.copy(gen.resolve("com/baidu/navisdk/R.java"), navi.resolve("R.java"), StandardCopyOption.REPLACE_EXISTING);
    }

    /** type/name of each resource in the res folder: files by folder type, values by their tags. */
    static Set<String> definedResources(Path res) throws IOException {
        Set<String> set = new HashSet<>();
        Pattern tag = Pattern.compile("<(string|color|dimen|style|string-array|integer-array|array|attr|bool|integer|drawable|item)\\s[^>]*?name=\"([^\"]+)\"([^>]*)>");
        Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path dir : dirs) {
                // Qualifiers are dropped: drawable-hdpi counts as drawable, values-zh as values;
                // res must hold only folders.
                String folder = dir.getFileName().toString().split("-")[0];
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
                    for (Path f : files) {
                        String file = f.getFileName().toString();
                        if (!folder.equals("values")) {
                            // Key is the name before the first dot: icon.9.png in drawable-hdpi
                            // gives drawable/icon; every such file name needs a dot.
                            set.add(folder + "/" + file.substring(0, file.indexOf('.')));
                            continue;
                        }
                        Matcher m = tag.matcher(new String(Files.readAllBytes(f), "UTF-8"));
                        while (m.find()) {
                            String t = m.group(1);
                            if (t.endsWith("array")) t = "array";
                            // Items without a type attribute, like those inside a style, add
                            // nothing; <item type="dimen" name="gap"> gives dimen/gap.
                            if (t.equals("item")) {
                                Matcher it = itemType.matcher(m.group(0));
                                if (!it.find()) continue;
                                t = it.group(1);
                            }
                            set.add(t + "/" + m.group(2));
                        }
                    }
                }
            }
        }
        return set;
    }

    /**
     * Compares each defined style with dots turned to underscores: style/Theme.App.Dark matches
     * Theme_App_Dark and returns Theme.App.Dark; null if none matches.
     */
    static String styleName(Set<String> defined, String rName) {
        for (String s : defined)
            if (s.startsWith("style/") && s.substring(6).replace('.', '_').equals(rName)) return s.substring(6);
        return null;
    }
}
