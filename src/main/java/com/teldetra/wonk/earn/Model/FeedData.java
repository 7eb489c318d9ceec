/*
 * Holds one list row's text for the feed adapter, which reads the message and the posted date;
 * each field stays null until it is set.
 */
package com.teldetra.wonk.earn.Model;

public class FeedData {
    private String message;
    private String postedDate;
    private String photo;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
