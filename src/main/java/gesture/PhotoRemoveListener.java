package gesture;

/**
 * Told when the user asks to take the photo out of a collage slot (a long press on it).
 */
public interface PhotoRemoveListener {
    void onRemoveRequested(int slot);
}
