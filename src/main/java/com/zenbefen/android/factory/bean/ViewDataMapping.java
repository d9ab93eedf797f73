package com.zenbefen.android.factory.bean;

/**
 * Tells list rows and their adapter what each list item holds: a row reads every value through
 * this mapping, so the views need not know the item class. This mapping reads NewsBean rows, and
 * a SpecialBean's id, title, brief, link, time and picture; any other object gives null values and
 * no flags.
 */
public class ViewDataMapping {

    /**
     * Anything but a NewsBean gives null here, so every getter below returns null for an unknown
     * item instead of failing on a cast.
     */
    private NewsBean bean(Object data) {
        return data instanceof NewsBean ? (NewsBean) data : null;
    }

    public String getId(Object data) {
        // SpecialBean is tested before the NewsBean lookup, so a SpecialBean always goes through
        // its own getter.
        if (data instanceof SpecialBean) {
            return ((SpecialBean) data).getId();
        }
        NewsBean b = bean(data);
        return b == null ? null : b.getId();
    }

    public String getTitle(Object data) {
        if (data instanceof SpecialBean) {
            return ((SpecialBean) data).getTitle();
        }
        NewsBean b = bean(data);
        return b == null ? null : b.getTitle();
    }

    public String getBrief(Object data) {
        if (data instanceof SpecialBean) {
            return ((SpecialBean) data).getBrief();
        }
        NewsBean b = bean(data);
        return b == null ? null : b.getBrief();
    }

    /**
     * No SpecialBean branch here: a SpecialBean gives null, as it does for module id, column name
     * and source id.
     */
    public String getCssid(Object data) {
        NewsBean b = bean(data);
        return b == null ? null : b.getCssid();
    }

    public String getModuleid(Object data) {
        NewsBean b = bean(data);
        return b == null ? null : b.getModule_id();
    }

    public String getOutlink(Object data) {
        if (data instanceof SpecialBean) {
            return ((SpecialBean) data).getOutlink();
        }
        NewsBean b = bean(data);
        return b == null ? null : b.getOutlink();
    }

    /** Unix seconds as text. */
    public String getTime(Object data) {
        if (data instanceof SpecialBean) {
            return ((SpecialBean) data).getCreate_time();
        }
        NewsBean b = bean(data);
        return b == null ? null : b.getCreate_time();
    }

    public ImageData getImg(Object data) {
        if (data instanceof SpecialBean) {
            ImageData img = new ImageData();
            img.url = ((SpecialBean) data).getImgUrl();
            // A SpecialBean without a picture URL gives null rather than an empty ImageData, so a
            // null test is enough.
            return img.url == null ? null : img;
        }
        NewsBean b = bean(data);
        return b == null ? null : b.getImg();
    }

    public String getColumn_name(Object data) {
        NewsBean b = bean(data);
        return b == null ? null : b.getColumn_name();
    }

    public String getConent_fromid(Object data) {
        NewsBean b = bean(data);
        return b == null ? null : b.getContent_fromid();
    }

    /** A first-page item shown in the module grid above the list. */
    public boolean isModule(Object data) {
        NewsBean b = bean(data);
        // Only the exact text "1" sets the flag; null, "0" or any other value means no. isSlide
        // follows the same rule.
        return b != null && "1".equals(b.getIs_module());
    }

    /** A first-page item shown in the carousel above the list. */
    public boolean isSlide(Object data) {
        NewsBean b = bean(data);
        return b != null && "1".equals(b.getIs_slide());
    }
}
