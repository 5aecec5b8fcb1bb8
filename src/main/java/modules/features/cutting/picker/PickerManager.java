/*
 * An eagerly created, process-wide singleton. imageEngine is a public, reassignable field that
 * holds an ImageEngineImpl by default.
 */
package modules.features.cutting.picker;

/**
 * Holds the picker's shared parts; the screens cast the image engine to the one they use.
 */
public class PickerManager {

    private static final PickerManager INSTANCE = new PickerManager();

    public Object imageEngine = new ImageEngineImpl();

    public static PickerManager getInstance() {
        return INSTANCE;
    }
}
