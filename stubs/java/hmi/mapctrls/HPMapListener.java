// Stand-in for the native navigation engine's HPMapListener: the map's callback interfaces.
package hmi.mapctrls;

public interface HPMapListener {
    /** Called before the map updates with its current settings, screen settings, display control and theme. */
    interface HPOnBeforeUpdateInterface {
        int OnBeforeUpdate(Object currentSettings, Object screenSettings, Object displayCtrl, Object themeFile);
    }
}
