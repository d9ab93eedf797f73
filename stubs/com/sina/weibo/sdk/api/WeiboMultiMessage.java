/* Stand-in for the Sina Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
