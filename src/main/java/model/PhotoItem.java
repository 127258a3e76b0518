package model;

/**
 * One picture taken by the camera screen: the path of its saved file.
 */
public class PhotoItem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
