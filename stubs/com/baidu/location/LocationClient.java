// Stand-in for the Baidu location SDK's LocationClient. There is no positioning here: start() reports, on the main
// thread, the position and address given by setLocation (a test) or by the system property "stub.location"
// ("lat,lng,province,city,district,street,address"); with neither, it reports that no fix could be made
// (type 62, no address). The address is left out when the option did not ask for it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation location;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Sets the fix that clients report (tests); null goes back to the setting. */
    public static void setLocation(BDLocation fix) {
        location = fix;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        // Reports one fix per start and ignores scanSpan, unlike the SDK, which repeats fixes
        // every scanSpan milliseconds when it is 1000 or more.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = currentFix();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation currentFix() {
        BDLocation fix = location;
        if (fix == null) {
            String setting = System.getProperty("stub.location");
            if (setting != null) {
                String[] p = (setting + ",,,,,,").split(",", -1);
                try {
                    fix = new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(p[0].trim()),
                            Double.parseDouble(p[1].trim()), 30f, new Address(p[6], p[2], p[3], p[4], p[5]));
                } catch (NumberFormatException e) {
                    fix = null;
                }
            }
        }
        if (fix == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, 0f, null);
        }
        if (!option.needAddress) {
            return new BDLocation(fix.getLocType(), fix.getLatitude(), fix.getLongitude(), fix.getRadius(), null);
        }
        return fix;
    }
}
