// Puts placeholder pieces together where one image carries several things the code places by offset
// (hit areas drawn into a background, labels beside the fields the code writes into).
// Usage: java Layers.java PARTS_DIR OUT_DIR LAYERS_FILE
// One image a line:  out.png WIDTH HEIGHT ITEM...      (# starts a comment)
// (%20 in a name stands for a space.) ITEM is  #RRGGBB  (fills the whole image),  #RRGGBB@X,Y,W,H  (fills a box)  or  part.png@X,Y  (draws a
// piece from PARTS_DIR, written there first by shared/art/Placeholder.java), in order, later over earlier.
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.imageio.ImageIO;

public class Layers {
    public static void main(String[] args) throws IOException {
        Path parts = Paths.get(args[0]), out = Paths.get(args[1]);
        Files.createDirectories(out);
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(args[2]))) {
            line = line.replaceAll("#(?![0-9A-Fa-f]{6}).*", "").trim();
            if (line.isEmpty()) continue;
            String[] f = line.split("\\s+");
            BufferedImage img = new BufferedImage(Integer.parseInt(f[1]), Integer.parseInt(f[2]), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            for (int i = 3; i < f.length; i++) {
                String[] at = f[i].split("@");
                int[] p = at.length > 1 ? java.util.Arrays.stream(at[1].split(",")).mapToInt(Integer::parseInt).toArray() : null;
                if (at[0].startsWith("#")) {
                    g.setColor(new Color(Integer.parseInt(at[0].substring(1), 16)));
                    if (p == null) g.fillRect(0, 0, img.getWidth(), img.getHeight());
                    else g.fillRect(p[0], p[1], p[2], p[3]);
                } else {
                    g.drawImage(ImageIO.read(parts.resolve(at[0]).toFile()), p[0], p[1], null);
                }
            }
            g.dispose();
            ImageIO.write(img, "png", out.resolve(f[0].replace("%20", " ")).toFile());
            n++;
        }
        System.out.println(n + " images put together in " + out);
    }
}
