import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A Canvas that is never shown; its getWidth() and getHeight() give the screen size.
 */
public final class ScreenSize extends Canvas {
    protected final void paint(Graphics g) {
    }
}
