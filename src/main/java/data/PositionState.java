package data;

/**
 * The horizontal extent, in pixels, of the selection mark that moves between indicator dots.
 */
public class PositionState {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
