/*
 * Holds an image resource id, which the adapter loads as a thumbnail, and a text label, both set
 * at construction.
 */
package app.themes;

public class ThemeItem {
    private int resourceId;
    private String label;

    public ThemeItem(int resourceId, String label) {
        this.resourceId = resourceId;
        this.label = label;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getLabel() {
        return label;
    }

}
