package grid;

/**
 * What DynamicGridView asks of its adapter to let items be dragged to other places.
 */
public interface DynamicGridAdapterInterface {
    int getColumnCount();

    boolean isItemMovable(int position);

    /**
     * Moves the item at oldPosition to newPosition and tells the grid that the data changed.
     */
    void moveItem(int oldPosition, int newPosition);
}
