// Draws words and plain boxes onto placeholder images already written by shared/art/Placeholder.java, for
// backgrounds whose labels and light fields sit at the places the code draws its numbers and text.
// Usage: java Overlay.java DIR SPEC_FILE      (run after Placeholder.java on the same DIR)
// One step a line (# starts a comment):
//   name.png text X Y SIZE COLOUR WORD...    a word with its top-left corner at (X, Y), SIZE px high
//   name.png box X Y W H COLOUR              a rounded box
// COLOUR: white, black, yellow, paper (a light field for the black text the code draws), clear (a box
// made see-through: cuts a part off the shape)
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.imageio.ImageIO;

public class Overlay {
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] f = line.split("\\s+", 7);
            File file = Paths.get(args[0], f[0]).toFile();
            BufferedImage img = ImageIO.read(file);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int x = Integer.parseInt(f[2]), y = Integer.parseInt(f[3]), a = Integer.parseInt(f[4]);
            if (f[1].equals("box")) {
                int h = Integer.parseInt(f[5]);
                if (f[6].equals("clear")) {
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(x, y, a, h);
                } else {
                    g.setColor(colour(f[6]));
                    g.fillRoundRect(x, y, a, h, 12, 12);
                }
            } else {
                g.setColor(colour(f[5]));
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, a));
                g.drawString(f[6], x, y + g.getFontMetrics().getAscent());
            }
            g.dispose();
            ImageIO.write(img, "png", file);
            n++;
        }
        System.out.println(n + " overlays drawn in " + args[0]);
    }

    static Color colour(String name) {
        switch (name) {
            case "white": return Color.WHITE;
            case "black": return Color.BLACK;
            case "yellow": return new Color(0xff, 0xd5, 0x4f);
            case "paper": return new Color(0xf3, 0xee, 0xdc);
            default: throw new IllegalArgumentException("unknown colour " + name);
        }
    }
}
