package com.zenbefen.android.factory.views.css;

import java.io.Serializable;
import java.util.Map;

/**
 * A list theme read from the assets file "styles/style-&lt;name&gt;": its background and the item
 * style of each css id.
 */
public class ThemeStyle implements Serializable {
    private String name;
    private String globalbackground;
    /**
     * Keyed by css id; null until setCss is called. Its values are CssStyle, which is Serializable
     * too, so a theme can be serialized whole.
     */
    private Map<String, CssStyle> css;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGlobalbackground() {
        return globalbackground;
    }

    public void setGlobalbackground(String globalbackground) {
        this.globalbackground = globalbackground;
    }

    public Map<String, CssStyle> getCss() {
        return css;
    }

    public void setCss(Map<String, CssStyle> css) {
        this.css = css;
    }
}
