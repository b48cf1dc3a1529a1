package com.syrivel.android.core.domain.feedreader;

/**
 * One entry of a social feed.
 */
public class Feed {

    /**
     * Creation time in milliseconds since the epoch.
     */
    public long dateTime;

    private String message;
    private String author;
    private String link;
    private String imageUrl;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Web address of the entry, opened when the entry is tapped.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Picture of the author.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
