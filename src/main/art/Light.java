// Fills placeholder images already written by shared/art/Placeholder.java with one plain rounded shape of one
// colour, keeping their size, for backgrounds the code writes its own dark text on.
// Usage: java Light.java DIR LIST      (run after Placeholder.java on the same DIR; the list: light.list)
// One image a line (# starts a comment):  name.png paper|mid
//   paper  a light field, for black, grey and green text
//   mid    a middle blue, for black text beside white or yellow digits (each reads on it)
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
            String[] f = line.split("\\s+");
            File file = Paths.get(args[0], f[0]).toFile();
            BufferedImage old = ImageIO.read(file);
            int w = old.getWidth(), h = old.getHeight(), arc = Math.min(w, h) / 4;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(f[1].equals("mid") ? new Color(0x4a, 0x78, 0xb4) : new Color(0xf3, 0xee, 0xdc));
            g.fillRoundRect(0, 0, w, h, arc, arc);
            g.dispose();
            ImageIO.write(img, "png", file);
            n++;
        }
        System.out.println(n + " images filled in " + args[0]);
    }
}
