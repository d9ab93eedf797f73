package com.zenbefen.android.factory.bean;

/**
 * 列表数据缓存: one FinalDb row per list URL, holding the last answer and when it was saved.
 */
public class DBListBean {
    /**
     * FinalDb maps fields to columns by name and keys rows by the int id, so renaming a field
     * changes the stored table.
     */
    private int id;
    private String url;
    /**
     * The answer text as received; a cached list is found by its url.
     */
    private String data;
    private String save_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
