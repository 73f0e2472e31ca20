// Fills placeholder images already written by shared/art/Placeholder.java with one plain rounded shape of one
// colour, keeping their size, for backgrounds the code writes its own dark text on.
// Usage: java Light.java DIR LIST      (run after Placeholder.java on the same DIR; the list: light.list)
// One image a line (# starts a comment):  name.png paper|mid[|@X,Y text...]
//   paper  a light field, for black, grey and green text
//   mid    a middle blue, for black text beside white or yellow digits (each reads on it)
// Each "|@X,Y text" is a label in black 28 px, centred at (X, Y), as in Placeholder.java.
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.imageio.ImageIO;

public class Light {
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] labels = line.split("\\|");
            String[] f = labels[0].trim().split("\\s+");
            File file = Paths.get(args[0], f[0]).toFile();
            BufferedImage old = ImageIO.read(file);
            int w = old.getWidth(), h = old.getHeight(), arc = Math.min(w, h) / 4;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(f[1].equals("mid") ? new Color(0x4a, 0x78, 0xb4) : new Color(0xf3, 0xee, 0xdc));
            g.fillRoundRect(0, 0, w, h, arc, arc);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            FontMetrics m = g.getFontMetrics();
            for (int i = 1; i < labels.length; i++) {
                String[] l = labels[i].trim().split("\\s+", 2);
                String[] xy = l[0].substring(1).split(",");
                g.drawString(l[1], Integer.parseInt(xy[0]) - m.stringWidth(l[1]) / 2,
                        Integer.parseInt(xy[1]) - m.getHeight() / 2 + m.getAscent());
            }
            g.dispose();
            ImageIO.write(img, "png", file);
            n++;
        }
        System.out.println(n + " images filled in " + args[0]);
    }
}
