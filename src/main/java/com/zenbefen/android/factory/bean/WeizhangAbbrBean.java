package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A plate abbreviation of the violation base data; it only travels inside the base data (bundle
 * "ABBR"), no screen reads its fields.
 */
public class WeizhangAbbrBean implements Serializable {
}
