package com.rennovia.paymentsdk.Utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rennovia.paymentsdk.R;

public class FragmentHelper {

    /**
     * Replaces the payment screen's content with the given step.
     */
    public static void GoToFragment(Fragment fragment, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }
}
