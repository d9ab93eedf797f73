/* Stand-in for the Tencent QQ connect SDK (not served by any registry): only the members this app calls. */
package com.tencent.connect.auth;

public class QQToken {
    public QQToken(String appId) {
    }
}
