/*
 * Wraps support-library fragment transactions for an activity: replacing the fragment in a
 * container, with or without a back stack entry, removing a fragment, and clearing the back stack.
 * Every commit uses commitAllowingStateLoss, so it does not throw after the activity has saved its
 * state, but that change may be lost if the state is later restored.
 */
package com.hp.wallartsolutions2.common.utility;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtility {

    private static final String TAG = FragmentUtility.class.getSimpleName();

    public static void replaceAndAddContentFragment(FragmentActivity activity, int layoutId,
                                                    Fragment fragment) {
        // The back stack entry lets a back press undo this replace and bring back the previous
        // fragment.
        activity.getSupportFragmentManager().beginTransaction().replace(layoutId, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentActivity activity, int layoutId, Fragment fragment) {
        // No back stack entry is added here, so back cannot undo this replace.
        activity.getSupportFragmentManager().beginTransaction().replace(layoutId, fragment)
                .commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentActivity activity, Fragment fragment) {
        if(activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void removeFragmentById(FragmentActivity activity, int fragmentId) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // When no fragment has this id, the transaction is never committed and nothing changes.
        Fragment fragment = manager.findFragmentById(fragmentId);
        if(fragment != null)
            transaction.remove(fragment).commitAllowingStateLoss();

    }

    public static void popBackStackInclusive(FragmentManager fragMgr) {
        if(fragMgr != null) {
            try {
                // popBackStack only queues a pop, so the count stays the same while the loop runs
                // and one pop is queued per entry.
                for(int i=0; i<fragMgr.getBackStackEntryCount(); i++) {
                    fragMgr.popBackStack();
                }
            } catch(IllegalStateException ise) {
            }
        }
    }
}
