/*
 * Holds a video event's text and title, exposed through getters only.
 */
package com.prisarel.Model;

public class EventsVideoModel
{
    private String text,title;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}
