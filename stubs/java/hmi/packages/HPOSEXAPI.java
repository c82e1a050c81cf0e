// Stand-in for the native navigation engine's HPOSEXAPI: keeps the screen size and layout, which the map view's
// world rectangle uses.
package hmi.packages;

public class HPOSEXAPI {
    private int width = 1080, height = 1920;
    private boolean landscape;

    public synchronized void resetScreenSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public synchronized void setScreenLayout(boolean landscape) { this.landscape = landscape; }

    public synchronized int getScreenWidth() { return width; }

    public synchronized int getScreenHeight() { return height; }
}
