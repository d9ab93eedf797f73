/*
 * Callback base for location lookups; every method is empty, so subclasses override only the
 * results they need.
 */
package com.zenbefen.android.factory.listeners;

import java.util.List;

public abstract class CurrentLocationListener {
    public void onReceiveLocationSuccess(String latitude, String longitude) {
    }

    public void onReceiveLocationFail() {
    }

    public void onGetAccurateLocation(List<String> formatted_address, String province, String city, String district, String street) {
    }
}
