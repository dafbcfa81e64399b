/*
 * Menu entry pairing a label with an image string, both given at construction and changeable
 * later.
 */
package com.prisarel.Model;

public class MenuModel
{
    private String text_menu,img;

    public MenuModel(String text_menu, String img) {
        this.text_menu = text_menu;

        this.img = img;

    }

    public String getText_menu() {
        return text_menu;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setText_menu(String text_menu) {
        this.text_menu = text_menu;
    }
}
