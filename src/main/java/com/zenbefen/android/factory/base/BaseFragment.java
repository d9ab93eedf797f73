package com.zenbefen.android.factory.base;

import android.support.v4.app.Fragment;

/**
 * 页面内分页的基类(直播互动页的节目单、详情、聊天)
 */
public class BaseFragment extends Fragment {
}
