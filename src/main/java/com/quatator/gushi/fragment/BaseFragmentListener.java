/*
 * Callback a host implements so a fragment can ask to be closed, passing itself.
 */
package com.quatator.gushi.fragment;

import android.support.v4.app.Fragment;

public interface BaseFragmentListener {
    void onFragmentClosed(Fragment fragment);
}
