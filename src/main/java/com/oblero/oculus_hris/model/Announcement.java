/*
 * A read-only Gson model of one announcement, holding its title, description and publish date as
 * the server's strings. It has no setters, so values come only from JSON parsing.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class Announcement {

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("PublishDate")
    private String publishDate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
