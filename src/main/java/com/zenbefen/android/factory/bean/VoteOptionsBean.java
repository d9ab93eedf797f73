/*
 * Holds one vote option as the server sends it: its own id, title, description and vote count, a
 * linked content item described by the p_ fields, and optional media (pictures, a video with
 * cover, an audio with duration). It is Serializable so it can travel inside its parent vote
 * object, and plain accessors set and read each field unchecked.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One option of a vote (element of VoteBean's option list, so it is serializable with it).
 */
public class VoteOptionsBean implements Serializable {
    private String id;//选项ID
    private String title;//选项标题
    private String describes;//选项描述
    /**
     * An int, so a reply without a count leaves 0 and the option reads as having no votes.
     */
    private int total;//该选项得票数
    private String p_id;//关联内容ID
    private String p_title;//关联内容标题
    private String p_brief;//关联内容概要
    private String p_imgInfo;//关联内容图片
    private String p_module;//关联内容模块
    /**
     * Java serialization of this option succeeds only when the list object given here is itself
     * serializable, such as an ArrayList; the field may also be null.
     */
    private List<String> picArr;//选项图片列表
    private String videoUrl;//视频Url
    private String videoImg;//视频默认图
    private String audioUrl;//音频Url
    /**
     * Text with no unit or format fixed here; parse it where it is shown.
     */
    private String duration;//音频时长

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_title() {
        return p_title;
    }

    public void setP_title(String p_title) {
        this.p_title = p_title;
    }

    public String getP_brief() {
        return p_brief;
    }

    public void setP_brief(String p_brief) {
        this.p_brief = p_brief;
    }

    public String getP_imgInfo() {
        return p_imgInfo;
    }

    public void setP_imgInfo(String p_imgInfo) {
        this.p_imgInfo = p_imgInfo;
    }

    public String getP_module() {
        return p_module;
    }

    public void setP_module(String p_module) {
        this.p_module = p_module;
    }

    public List<String> getPicArr() {
        return picArr;
    }

    public void setPicArr(List<String> picArr) {
        this.picArr = picArr;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
