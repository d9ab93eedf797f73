/*
 * Holds one vote item as plain properties: its text, type, time and status flags, selection
 * limits, media URLs, a set of p_-prefixed fields, and the list of VoteOptionsBean choices. Each
 * field is private and is reached only through a matching getter and setter. These read or assign
 * the value unchanged, with no checks, conversion or derived values. Most flags and counts are
 * kept as strings, so callers compare them as text such as "1" or "2" rather than as numbers.
 * Because the class implements Serializable, a whole instance, options list included, can be
 * handed between Android components as one extra, provided VoteOptionsBean serializes too.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so a new instance starts with every String and List field null and
 * with min_option, max_option and total at 0 until setters fill them.
 */
public class VoteBean implements Serializable {
    private String id;//投票新闻ID
    private String title;//标题
    private String describes;//描述信息
    private String optionType;//投票类型optionType（1、文字类投票  2、图文投票  3、视频类投票,4:音频类投票)
    /**
     * The participation count is a String, so showing it needs no conversion, but adding or
     * comparing it needs parsing first, and the caller must handle a null or non-numeric value.
     */
    private String preson_count;//参与人次
    /**
     * status_flag
     * 1、已开始，投票中. 已结束
     * 2、已开始，投票中. 未结束
     * 3、未开始，投票中. 已结束
     * 4、未开始，投票中.未结束
     * 根据flag
     * 判断是否隐藏按钮
     */
    private String status_flag;
    /**
     * voteStatus:     投票状态（1、已投票    2、未投票）
     * start_time:     开始时间（time 格式，不为 0，则投票活动需在水印上加上时间）
     * 1、已开始，投票中.  status_flag=1 || status_flag=2  done -> 查看结果
     * 2、未开始，投票中.  status_flag=3 || status_flag=4  done -> 投票结束
     * 3、已开始，投票中结束.   done -> 查看结果
     * 4、未开始，投票中结束.   done -> 投票结束
     * 判断文字提示
     */
    private String status_text;
    private String create_time;//时间 审核通过的时间
    /**
     * Both limits are ints and stay 0 when never set; with min 1 and max 3, picking 2 of the
     * VoteOptionsBean entries is within range while picking 4 is not.
     */
    private int min_option;//最少选择几项
    private int max_option;//最多选几项
    /**
     * These login and verify-code flags are Strings that hold "1" or "2" according to their notes,
     * so test them with equals on the text; a null value matches neither.
     */
    private String isUserLogin;//是否需要登录（1：是  2：否）
    private String isVerifyCode;//是否有验证码（1：是  2：否）
    /**
     * Unlike preson_count, the result total is an int, so it defaults to 0 rather than null.
     */
    private int total;//投票结果总数
    private List<String> picArr;//投票图片列表
    /**
     * Its note matches picArr's, but it is a separate list with its own accessors, so setting one
     * leaves the other unchanged.
     */
    private List<String> p_picArr;//投票图片列表
    private String videoUrl;//视频Url
    private String videoImg;//视频默认采集
    private String audioUrl;//音频Url
    /**
     * Its note matches id's, but the two are separate fields, and nothing in this class copies one
     * into the other.
     */
    private String p_id;//投票新闻ID
    private String p_imgInfo;//投票ID
    private String p_title;//投票标题
    private String p_brief;//投票概要
    private String p_module;
    private String p_content_fromid;

    /**
     * -----------------------判断投票是否能否展示"查看结果"或"已进入下一轮"标签-----------------------
     * if(status_flag=="2"||status_flag=="4"){//is_next_page 若！=0，则显示已进入下一轮
     * !=0，则显示已进入下一轮
     * }else if( status_flag=="1"&&voteStatus=="1" ){//isUseResultSeting 若= 1 则显示查看结果
     * 1 则显示查看结果（需要手机号登录） 2. 会员验证
     * }else if( status_flag=="3"&&voteStatus=="1" ){//isUseResultSeting 若 = 1 则显示查看结果
     * 1 则显示查看结果（需要手机号登录） 2. 会员验证                 1 则显示查看结果（需要手机号登录） 2. 会员验证
     * }else if( voteStatus=="2" ){//isUseResultSeting 若 = 1 则显示查看结果
     * 1 则显示查看结果（需要手机号登录） 2. 会员验证
     * }
     */
    private String is_next_page;
    private String duration;//已投票的时间
    /**
     * Holds the vote's choices in the order the setter received them; it is null until set, so
     * callers must check it before iterating.
     */
    private List<VoteOptionsBean> optionsBean;
    private String verify_type;//验证方式（0:微信，自己判断，隐藏底部栏;1:APP微信集成;2:h5页面上，底部显示一个小程序;
    private String indexPic;//小程序路径
    private String isLogin;//按钮兼容方式-是否需要登录
    private String picUrl;//按钮兼容方式-按钮图片地址
    private String copywriting_credit;//按钮兼容-按钮文案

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

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getPreson_count() {
        return preson_count;
    }

    public void setPreson_count(String preson_count) {
        this.preson_count = preson_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getMin_option() {
        return min_option;
    }

    public void setMin_option(int min_option) {
        this.min_option = min_option;
    }

    public int getMax_option() {
        return max_option;
    }

    public void setMax_option(int max_option) {
        this.max_option = max_option;
    }

    public String getIsUserLogin() {
        return isUserLogin;
    }

    public void setIsUserLogin(String isUserLogin) {
        this.isUserLogin = isUserLogin;
    }

    public String getIsVerifyCode() {
        return isVerifyCode;
    }

    public void setIsVerifyCode(String isVerifyCode) {
        this.isVerifyCode = isVerifyCode;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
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

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_imgInfo() {
        return p_imgInfo;
    }

    public void setP_imgInfo(String p_imgInfo) {
        this.p_imgInfo = p_imgInfo;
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

    public String getP_content_fromid() {
        return p_content_fromid;
    }

    public void setP_content_fromid(String p_content_fromid) {
        this.p_content_fromid = p_content_fromid;
    }

    public String getP_module() {
        return p_module;
    }

    public void setP_module(String p_module) {
        this.p_module = p_module;
    }

    public List<String> getP_picArr() {
        return p_picArr;
    }

    public void setP_picArr(List<String> p_picArr) {
        this.p_picArr = p_picArr;
    }

    /**
     * Like the other list getters, this returns the stored reference rather than a copy, so adding
     * or removing options through it changes this bean.
     */
    public List<VoteOptionsBean> getOptionsBean() {
        return optionsBean;
    }

    public void setOptionsBean(List<VoteOptionsBean> optionsBean) {
        this.optionsBean = optionsBean;
    }

    /**
     * is_next_page is a String, so the "not 0" test in its field note is a text comparison against
     * "0"; a null value is not equal to "0".
     */
    public String getIs_next_page() {
        return is_next_page;
    }

    public void setIs_next_page(String is_next_page) {
        this.is_next_page = is_next_page;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVerify_type() {
        return verify_type;
    }

    public void setVerify_type(String verify_type) {
        this.verify_type = verify_type;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    /**
     * The values "1" to "4" are described on the field; any other value, or null, matches none of
     * them, so code that branches on it needs a default case.
     */
    public String getStatus_flag() {
        return status_flag;
    }

    public void setStatus_flag(String status_flag) {
        this.status_flag = status_flag;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    /**
     * The status text is stored and returned as given; this class does not derive it from
     * status_flag.
     */
    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
