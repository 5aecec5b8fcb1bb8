package modules.features.cutting.picker;

/**
 * Handed to a FileChooseInterceptor with the chosen files; it declares no calls of its own.
 */
public interface ChooseCallback {
}
