/*
 * Holds one event item as three plain strings, an image reference, a text and a title, each set
 * and read through its own accessor.
 */
package com.prisarel.Model;

public class EventsModel
{
    private String img,text,title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
