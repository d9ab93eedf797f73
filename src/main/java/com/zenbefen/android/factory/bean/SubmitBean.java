/*
 * Mutable holder for one contribution, with a getter and setter per field and no logic or
 * validation; every reference field is null until set. It does not implement Serializable, so it
 * cannot go through Java serialization, even though its ImageData field could.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 报料: one contribution with its author, state, reply, pictures, video and share fields.
 */
public class SubmitBean {
    private String id;
    private String module_id;
    /**
     * userName and nickName are two separate names; nothing here falls back from one to the other
     * when one is missing.
     */
    private String userName;
    private String nickName;
    /**
     * Stays a string exactly as set; formatting or comparing times happens outside this class.
     */
    private String create_time;
    private String name;
    private String title;
    private String brief;
    /**
     * audit, opinion and zt_text are plain strings; nothing here maps any value to a state or a
     * display text.
     */
    private String audit;
    private String opinion;
    private String text;
    /**
     * Kept as a string, so any arithmetic on it needs Integer.parseInt or similar first, which
     * throws NumberFormatException on null or non-numeric text.
     */
    private String duration;
    private String dname;
    private String zt_text;
    private String client;
    private String pj;
    private String sj_dept;
    private String indexPic;
    private String videoSource;
    /**
     * A string flag, not a boolean; compare it by calling equals on the expected constant, since
     * the field may be null.
     */
    private String is_audio;
    /**
     * Width and height are separate strings; to get a ratio a caller must parse both, for example
     * "16" and "9" give 16/9, about 1.78, while a height of "0" makes float division give Infinity
     * and integer division throw ArithmeticException.
     */
    private String ratioWidth;
    private String ratioHeight;
    private String videolog;
    private String photolog;
    /**
     * The only field that is neither a String nor a collection; the getter returns this ImageData
     * itself, so changing its url through it changes the entry.
     */
    private ImageData avatarUrl;
    /**
     * picList and picsList are two separate lists with no link between them here; each getter
     * returns the stored ArrayList itself, so edits through it show in the bean.
     */
    private ArrayList<String> picList;
    private ArrayList<String> picsList;
    /**
     * The getter returns this same map, not a copy; it is null until setShareMap runs.
     */
    private Map<String, String> shareMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getZt_text() {
        return zt_text;
    }

    public void setZt_text(String zt_text) {
        this.zt_text = zt_text;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getPj() {
        return pj;
    }

    public void setPj(String pj) {
        this.pj = pj;
    }

    public String getSj_dept() {
        return sj_dept;
    }

    public void setSj_dept(String sj_dept) {
        this.sj_dept = sj_dept;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(String ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public String getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(String ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public String getVideolog() {
        return videolog;
    }

    public void setVideolog(String videolog) {
        this.videolog = videolog;
    }

    public String getPhotolog() {
        return photolog;
    }

    public void setPhotolog(String photolog) {
        this.photolog = photolog;
    }

    public ImageData getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(ImageData avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public ArrayList<String> getPicsList() {
        return picsList;
    }

    public void setPicsList(ArrayList<String> picsList) {
        this.picsList = picsList;
    }

    public Map<String, String> getShareMap() {
        return shareMap;
    }

    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }
}
