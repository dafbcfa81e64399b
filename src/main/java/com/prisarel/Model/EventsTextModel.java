/*
 * Holds a text event's title, description and date, each a string stored with no checks or
 * formatting.
 */
package com.prisarel.Model;

public class EventsTextModel
{
    /**
     * The date stays as the raw string it was given.
     */
    private String EventTitle,EventDescription,EventDate;

    public String getEventTitle() {
        return EventTitle;
    }

    public void setEventTitle(String eventTitle) {
        EventTitle = eventTitle;
    }

    public String getEventDescription() {
        return EventDescription;
    }

    public void setEventDescription(String eventDescription) {
        EventDescription = eventDescription;
    }

    public String getEventDate() {
        return EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }
}
