/*
 * Holds one video entry: id, chapter_id, title, youtube_video_id, pricing, a modified value, and
 * three further strings, gLink, pId and checkSub. All of these are set together by the single
 * constructor and exposed through getters.
 */
package com.bradabex.master.models;

public class VideosListModel {

    String id;
    String chapter_id;
    String title;
    String youtube_video_id;
    String pricing;
    String duration1;
    String likeCount;
    String viewCount;
    String resultTime;
    String modified;
    String gLink, pId, checkSub;


    /**
     * Takes nine String parameters in a fixed order, with chapter_id second, modified sixth and
     * gLink, pId and checkSub last. Since they all share one type, a swapped argument compiles and
     * shows up only as a wrong value.
     */
    public VideosListModel(String id, String chapter_id, String title, String youtube_video_id, String pricing, String modified, String gLink, String pId, String checkSub) {
        this.id = id;
        this.chapter_id = chapter_id;
        this.title = title;
        this.youtube_video_id = youtube_video_id;
        this.pricing = pricing;
        this.modified = modified;
        this.gLink = gLink;
        this.pId = pId;
        this.checkSub = checkSub;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getCheckSub() {
        return checkSub;
    }

    public String getId() {
        return id;
    }

    public String getModified() {
        return modified;
    }

    public String getPricing() {
        return pricing;
    }

    public String getTitle() {
        return title;
    }

    public String getYoutube_video_id() {
        return youtube_video_id;
    }

    public String getgLink() {
        return gLink;
    }

    public String getpId() {
        return pId;
    }
}
