package com.bradabex.master.models;

/**
 * A home banner: its image, and in created_at the link a tap opens.
 */
public class HomepageBannerListModel {
    String id, imageUrl, created_at;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreated_at() {
        return created_at;
    }
}
