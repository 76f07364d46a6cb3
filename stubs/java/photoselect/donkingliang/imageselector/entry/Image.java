// Stand-in for the image selector's Image (photoselect.donkingliang.imageselector.entry): one picture by its path, or a placeholder tile by its drawable id (with no path).
package photoselect.donkingliang.imageselector.entry;

public class Image {
    private String path;
    private int resourceId;

    public Image(String path, long time, String name) {
        this.path = path;
    }

    public Image(int resourceId, long time, String name) {
        this.resourceId = resourceId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResourceId() {
        return resourceId;
    }
}
