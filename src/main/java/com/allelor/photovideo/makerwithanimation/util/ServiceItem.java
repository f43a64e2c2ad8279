/*
 * Bean for one service entry: display name, link opened when its row is tapped, and image address;
 * every field starts null.
 */
package com.allelor.photovideo.makerwithanimation.util;

public class ServiceItem {
    private String name;
    private String link;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
