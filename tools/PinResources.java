/*
 * Reads R.java into a map of type, name and decimal id, then walks the res folder. Along the way
 * it records each defined resource under its type, taken from value tags or from file names, and
 * gathers every name created with "@+id/". It then writes ids.xml for created ids that R.java
 * knows and no values file declares. It also writes public.xml, which pins every defined name that
 * has an id in R.java. readR must run first, because filtering the created ids needs its map, and
 * they join the defined set before public.xml is built so they get pinned too.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: pins each resource that the res folder defines to the id the given R.java holds,
 * so aapt's table agrees with R.java. Writes values/public.xml, and values/ids.xml declaring the
 * ids that layouts create with "@+id/", into an output res folder for aapt's -S.
 *
 * Usage: java tools/PinResources.java R.java resDir outDir
 */
public class PinResources {
    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> ids = readR(Path.of(args[0]));
        Path res = Path.of(args[1]);
        Map<String, Set<String>> defined = new TreeMap<>();
        Set<String> newIds = new TreeSet<>();
        Pattern valueTag = Pattern.compile(
                "<(string-array|integer-array|string|color|dimen|style|array|attr|bool|integer|drawable|item)\\b([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String dir = file.getParent().getFileName().toString();
                // Folder qualifiers are dropped at the first dash, so "drawable-hdpi" counts as
                // "drawable" and "values-v21" as "values".
                String type = dir.split("-")[0];
                // Files that are not XML, such as PNG images, read as empty text: they still
                // define a resource by file name but add no "@+id/" names.
                String text = file.toString().endsWith(".xml")
                        ? Files.readString(file, StandardCharsets.UTF_8) : "";
                if (type.equals("values")) {
                    Matcher m = valueTag.matcher(text);
                    while (m.find()) {
                        Matcher n = nameAttr.matcher(m.group(2));
                        // Tags without a name, and names starting "android:", define nothing here.
                        if (!n.find() || n.group(1).startsWith("android:")) {
                            continue;
                        }
                        String tag = m.group(1);
                        if (tag.equals("item")) {
                            Matcher t = typeAttr.matcher(m.group(2));
                            if (!t.find()) {
                                continue; // an item inside a style or array
                            }
                            tag = t.group(1);
                        }
                        // Both "string-array" and "integer-array" fold into "array", the type the
                        // later lookup searches in the R map.
                        if (tag.endsWith("array")) {
                            tag = "array";
                        }
                        defined.computeIfAbsent(tag, k -> new TreeSet<>()).add(n.group(1));
                    }
                } else {
                    // Everything from the first dot is cut, so "icon.9.png" becomes "icon".
                    String name = file.getFileName().toString().replaceFirst("\\..*$", "");
                    defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
                }
                Matcher p = plusId.matcher(text);
                while (p.find()) {
                    newIds.add(p.group(1));
                }
            }
        }
        Set<String> declaredIds = defined.getOrDefault("id", Set.of());
        // Only ids that R.java lists under id, and that no values file already declares, stay in
        // the set, so ids.xml declares nothing twice.
        newIds.removeIf(id -> declaredIds.contains(id) || !ids.getOrDefault("id", Map.of()).containsKey(id));
        defined.computeIfAbsent("id", k -> new TreeSet<>()).addAll(newIds);

        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : newIds) {
            idsXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        idsXml.append("</resources>\n");
        StringBuilder publicXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Set<String>> e : defined.entrySet()) {
            Map<String, String> known = ids.getOrDefault(e.getKey(), Map.of());
            for (String name : e.getValue()) {
                // R field names have '_' where resource names have '.', so style "Theme.App" is
                // looked up as "Theme_App".
                String id = known.get(name.replace('.', '_'));
                // Names R.java lacks are left out of public.xml rather than given an id.
                if (id != null) {
                    publicXml.append("    <public type=\"").append(e.getKey()).append("\" name=\"").append(name)
                            .append("\" id=\"0x").append(Integer.toHexString(Integer.parseInt(id))).append("\"/>\n");
                }
            }
        }
        publicXml.append("</resources>\n");
        Path values = Path.of(args[2], "values");
        // The output folder and its values folder may not exist yet.
        Files.createDirectories(values);
        Files.writeString(values.resolve("ids.xml"), idsXml, StandardCharsets.UTF_8);
        Files.writeString(values.resolve("public.xml"), publicXml, StandardCharsets.UTF_8);
    }

    /** type -> name -> decimal id, for every int field of R.java outside styleable. */
    private static Map<String, Map<String, String>> readR(Path rJava) throws IOException {
        Map<String, Map<String, String>> ids = new TreeMap<>();
        String type = null;
        // Each nested "class x {" line sets the type for the int fields that follow it.
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        Pattern field = Pattern.compile("int (\\w+) = (\\d+);");
        for (String line : Files.readAllLines(rJava, StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = field.matcher(line);
            // In R.java the styleable ints are indexes into attribute arrays, not resource ids, so
            // they are skipped; fields before any class line are skipped too.
            if (type != null && !type.equals("styleable") && f.find()) {
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), f.group(2));
            }
        }
        return ids;
    }
}
