package com.zenbefen.android.factory;

import com.zenbefen.android.factory.base.ModuleActivity;

/**
 * 天气页 (Go2Util "Weather", e.g. from the weather card): the weather module (sign "weather") on a
 * screen of its own.
 */
public class WeatherActivity extends ModuleActivity {
}
