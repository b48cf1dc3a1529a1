import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Draws the placeholder images of a sample edition (run by build/edition.sh with the JDK's
 * single-file launcher). Each line of the list file is "path width height #RRGGBB shape [text]", shape
 * being "tile" (rounded square with a white disc), "disc", "bar" or "word" (solid image with the text,
 * the rest of the line, drawn in white in its middle); "#" starts a comment.
 * Usage: java EditionImages.java <list file> <output folder>
 */
public class EditionImages {

    public static void main(String[] args) throws IOException {
        List<String> lines = Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8);
        File root = new File(args[1]);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+", 6);
            File out = new File(root, f[0]);
            out.getParentFile().mkdirs();
            ImageIO.write(draw(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Color.decode(f[3]), f[4], f.length > 5 ? f[5] : ""), "png", out);
        }
    }

    private static BufferedImage draw(int width, int height, Color color, String shape, String text) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        switch (shape) {
            case "tile":
                g.fillRoundRect(0, 0, width, height, width / 4, height / 4);
                g.setColor(Color.WHITE);
                g.fillOval(width / 4, height / 4, width / 2, height / 2);
                break;
            case "disc":
                g.fillOval(0, 0, width, height);
                break;
            case "bar":
                g.fillRoundRect(0, 0, width, height, height / 2, height / 2);
                break;
            case "word":
                g.fillRect(0, 0, width, height);
                g.setColor(Color.WHITE);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, width / 10));
                FontMetrics metrics = g.getFontMetrics();
                g.drawString(text, (width - metrics.stringWidth(text)) / 2,
                        (height - metrics.getHeight()) / 2 + metrics.getAscent());
                break;
            default:
                throw new IllegalArgumentException("unknown shape " + shape);
        }
        g.dispose();
        return image;
    }
}
