package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture: its URL and, when the server gives them, its size.
 */
public class ImageData implements Serializable {
    public String url;
    /**
     * 0 when no size was set. Check before dividing, since int division by zero throws
     * ArithmeticException.
     */
    public int height;
    public int width;

    public String getUrl() {
        return url;
    }
}
