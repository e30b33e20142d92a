package unnamed;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The program's icon: a blank placeholder shipped with the program.
 */
public class AppIcon {

    /**
     * The icon, or null when it can't be read.
     */
    public static Image load() {
        URL url = AppIcon.class.getResource("app-icon.png");
        try {
            return url == null ? null : ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }
}
