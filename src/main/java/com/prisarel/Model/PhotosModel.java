/*
 * Holds one photo's image reference and title as strings with matching getters and setters.
 */
package com.prisarel.Model;

public class PhotosModel
{
    private String img,title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
