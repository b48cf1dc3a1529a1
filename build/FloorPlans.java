import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles the floor plans of a sample edition (run by build/edition.sh with the JDK's single-file
 * launcher) into the files the map reads under floorplans/: per floor the shapes
 * (floorplan.<floor>.compile) and the lattice points (<floor>.compile, and lp.<floor>.compile for the
 * indoor map), plus the floor linker (floorplan.linker.compile and floorplan_linker.bin). They are Java
 * object streams in the layout that the app's deserializers read (every array prefixed by a short
 * length, strings as objects).
 * Lines of the source file ("#" starts a comment), in map pixels:
 *   floor <floorId> <width> <height>
 *   shape <foreignId> <colourType> <left> <top> <right> <bottom> <label>   (a rectangle of the last floor)
 *   point <x> <y> <boothId or -> <connected point indices, comma separated>   (lattice point of the last floor)
 *   warp <floorId> <x> <y> <warp indices it leads to, comma separated>
 *   image <meta point type> <x> <y>   (an icon of the last floor, shown on its layer: 1 info, 2 restroom,
 *                                      3 snack bar, 4 exit, 5 staircase, 6 escalator, 7 elevator)
 *   font <file name> <cell size>   (the bitmap font of the map labels: 16x16 cells of 8-bit alpha from
 *                                   character 32 on, drawn with the machine's sans-serif font)
 * Usage: java FloorPlans.java <source file> <output folder>
 */
public class FloorPlans {

    static class Shape { String id, label; byte type; float l, t, r, b; }
    static class Point { float x, y; String booth; short[] links; }
    static class Floor { String id; short width, height; List<Shape> shapes = new ArrayList<>(); List<Point> points = new ArrayList<>(); List<float[]> images = new ArrayList<>(); }
    static class Warp { String floor; float x, y; short[] links; }

    public static void main(String[] args) throws IOException {
        Map<String, Floor> floors = new LinkedHashMap<>();
        List<Warp> warps = new ArrayList<>();
        Floor floor = null;
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+", 8);
            switch (f[0]) {
                case "floor":
                    floor = new Floor();
                    floor.id = f[1];
                    floor.width = Short.parseShort(f[2]);
                    floor.height = Short.parseShort(f[3]);
                    floors.put(floor.id, floor);
                    break;
                case "shape":
                    Shape s = new Shape();
                    s.id = f[1];
                    s.type = Byte.parseByte(f[2]);
                    s.l = Float.parseFloat(f[3]);
                    s.t = Float.parseFloat(f[4]);
                    s.r = Float.parseFloat(f[5]);
                    s.b = Float.parseFloat(f[6]);
                    s.label = f[7];
                    floor.shapes.add(s);
                    break;
                case "point":
                    Point p = new Point();
                    p.x = Float.parseFloat(f[1]);
                    p.y = Float.parseFloat(f[2]);
                    p.booth = "-".equals(f[3]) ? "" : f[3];
                    p.links = shorts(f[4]);
                    floor.points.add(p);
                    break;
                case "image":
                    floor.images.add(new float[]{Short.parseShort(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3])});
                    break;
                case "warp":
                    Warp w = new Warp();
                    w.floor = f[1];
                    w.x = Float.parseFloat(f[2]);
                    w.y = Float.parseFloat(f[3]);
                    w.links = shorts(f[4]);
                    warps.add(w);
                    break;
                case "font":
                    writeFont(new File(args[1], f[1]), Integer.parseInt(f[2]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown line: " + line);
            }
        }
        File out = new File(args[1], "floorplans");
        out.mkdirs();
        for (Floor fl : floors.values()) {
            writeShapes(fl, new File(out, "floorplan." + fl.id + ".compile"));
            writeLattice(fl, new File(out, fl.id + ".compile"));
            writeLattice(fl, new File(out, "lp." + fl.id + ".compile"));
        }
        List<String> ids = new ArrayList<>(floors.keySet());
        for (String name : new String[]{"floorplan.linker.compile", "floorplan_linker.bin"}) {
            try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(out, name)))) {
                strings(o, ids.toArray(new String[0]));
                o.writeShort(warps.size());
                for (Warp w : warps) o.writeFloat(w.x);
                o.writeShort(warps.size());
                for (Warp w : warps) o.writeFloat(w.y);
                o.writeShort(warps.size());
                for (Warp w : warps) o.writeByte(ids.indexOf(w.floor));
                List<Short> src = new ArrayList<>(), dst = new ArrayList<>();
                for (short i = 0; i < warps.size(); i++) {
                    for (short to : warps.get(i).links) {
                        src.add(i);
                        dst.add(to);
                    }
                }
                o.writeShort(src.size());
                for (short v : src) o.writeShort(v);
                o.writeShort(dst.size());
                for (short v : dst) o.writeShort(v);
            }
        }
    }

    private static void writeLattice(Floor fl, File file) throws IOException {
        try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(file))) {
            int n = fl.points.size();
            o.writeShort(n);
            for (Point p : fl.points) o.writeFloat(p.x);
            o.writeShort(n);
            for (Point p : fl.points) o.writeFloat(p.y);
            o.writeShort(n);
            for (Point p : fl.points) o.writeFloat(1f);
            String[] booths = new String[n];
            for (int i = 0; i < n; i++) booths[i] = fl.points.get(i).booth;
            strings(o, booths);
            o.writeShort(n);
            for (Point p : fl.points) {
                o.writeShort(p.links.length);
                for (short v : p.links) o.writeShort(v);
            }
        }
    }

    private static void writeShapes(Floor fl, File file) throws IOException {
        List<Shape> shapes = fl.shapes;
        int n = shapes.size();
        try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(file))) {
            o.writeShort(fl.height);
            o.writeShort(fl.width);
            o.writeShort(n);
            o.writeShort(n); // minimal text scales, one per label line
            for (int i = 0; i < n; i++) { o.writeShort(1); o.writeFloat(0f); }
            o.writeShort(n); // indices count: two triangles
            for (int i = 0; i < n; i++) o.writeShort(6);
            o.writeShort(n); // texts
            for (Shape s : shapes) strings(o, new String[]{s.label});
            o.writeShort(n);
            for (Shape s : shapes) o.writeFloat((s.l + s.r) / 2);
            o.writeShort(n);
            for (Shape s : shapes) o.writeFloat((s.t + s.b) / 2);
            o.writeShort(n); // text heights
            for (int i = 0; i < n; i++) { o.writeShort(1); o.writeShort(24); }
            o.writeShort(n); // text widths
            for (Shape s : shapes) { o.writeShort(1); o.writeShort(14 * s.label.length()); }
            o.writeShort(n); // text x offsets
            for (Shape s : shapes) { o.writeShort(1); o.writeFloat(-7f * s.label.length()); }
            o.writeShort(n); // text y offsets
            for (int i = 0; i < n; i++) { o.writeShort(1); o.writeFloat(-12f); }
            o.writeShort(n); // text scaled with the map
            for (int i = 0; i < n; i++) { o.writeShort(1); o.writeBoolean(true); }
            o.writeShort(n);
            for (Shape s : shapes) o.writeFloat(s.t);
            o.writeShort(n);
            for (Shape s : shapes) o.writeFloat(s.b);
            o.writeShort(n);
            for (Shape s : shapes) o.writeFloat(s.l);
            o.writeShort(n);
            for (Shape s : shapes) o.writeFloat(s.r);
            o.writeShort(n); // colours, used for custom shapes only
            for (int i = 0; i < n; i++) o.writeInt(0xFF90A4AE);
            strings(o, shapes.stream().map(s -> s.id).toArray(String[]::new));
            o.writeShort(n);
            for (Shape s : shapes) o.writeByte(s.type);
            o.writeShort(n); // vertices: the four corners
            for (Shape s : shapes) {
                o.writeShort(8);
                for (float v : new float[]{s.l, s.t, s.r, s.t, s.r, s.b, s.l, s.b}) o.writeFloat(v);
            }
            o.writeShort(n); // indices
            for (int i = 0; i < n; i++) {
                o.writeShort(6);
                for (short v : new short[]{0, 1, 2, 0, 2, 3}) o.writeShort(v);
            }
            int m = fl.images.size(); // the meta point icons: count, x, y, type, subtype
            o.writeShort(m);
            for (int k = 1; k < 3; k++) {
                o.writeShort(m);
                for (float[] image : fl.images) o.writeFloat(image[k]);
            }
            o.writeShort(m);
            for (float[] image : fl.images) o.writeShort((short) image[0]);
            o.writeShort(m);
            for (int i = 0; i < m; i++) o.writeShort(0);
        }
    }

    /** The .bff layout: signature, little-endian sizes, bits per pixel, first character, widths, rows bottom-up. */
    private static void writeFont(File file, int cell) throws IOException {
        int size = cell * 16;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
        java.awt.Graphics2D g = image.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, cell * 3 / 4));
        g.setColor(java.awt.Color.WHITE);
        java.awt.FontMetrics metrics = g.getFontMetrics();
        byte[] widths = new byte[256];
        for (int c = 32; c < 256; c++) {
            int i = c - 32;
            int x = (i % 16) * cell, y = (i / 16) * cell;
            if (i < 256) {
                g.drawString(String.valueOf((char) c), x, y + metrics.getAscent());
            }
            widths[c] = (byte) Math.min(cell, metrics.charWidth((char) c));
        }
        g.dispose();
        try (java.io.DataOutputStream o = new java.io.DataOutputStream(new FileOutputStream(file))) {
            o.writeByte(0xBF);
            o.writeByte(0xF2);
            for (int v : new int[]{size, size, cell, cell}) o.writeInt(Integer.reverseBytes(v));
            o.writeByte(8);
            o.writeByte(32);
            o.write(widths);
            byte[] row = new byte[size];
            for (int y = size - 1; y >= 0; y--) {
                image.getRaster().getDataElements(0, y, size, 1, row);
                o.write(row);
            }
        }
    }

    private static void strings(ObjectOutputStream o, String[] values) throws IOException {
        o.writeShort(values.length);
        for (String v : values) o.writeObject(v);
    }

    private static short[] shorts(String list) {
        if ("-".equals(list)) {
            return new short[0];
        }
        String[] parts = list.split(",");
        short[] res = new short[parts.length];
        for (int i = 0; i < parts.length; i++) res[i] = Short.parseShort(parts[i]);
        return res;
    }
}
