package ixdevia.desaypatterns.patterns;

/**
 * The start screen's ad: a picture and the page it links to.
 */
public class ADData {

    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
