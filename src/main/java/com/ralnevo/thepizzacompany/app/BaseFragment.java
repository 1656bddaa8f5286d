/*
 * Gives fragments shared helpers for the loading dialog, alerts and network-failure toasts, each
 * annotated to run on the UI thread so background work can call them. It also records in
 * isDestroyed whether the fragment has been destroyed since its view was last created.
 */
package com.ralnevo.thepizzacompany.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class BaseFragment extends Fragment {

    @App
    protected MyApp app;
    /**
     * False from onViewCreated onward, true from onDestroy onward.
     */
    protected boolean isDestroyed;

    @UiThread
    protected void showLoadingDialog() {
        Dialog.showProgressDialogLoading(getActivity());
    }

    @UiThread
    protected void dismisDialog() {
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void showMsg(String message) {
        Dialog.alert(message, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isDestroyed = false;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    @UiThread
    protected void onNoInternet() {
        // A detached fragment has no activity to show a toast on, and getString needs one, so it
        // returns without showing anything.
        if (getActivity() == null) {
            return;
        }
        Dialog.dismissProgressDialog();
        Dialog.showToast(getActivity(), getString(R.string.no_internet));
    }

    @UiThread
    protected void onTimeout() {
        if (getActivity() == null) {
            return;
        }
        Dialog.dismissProgressDialog();
        Dialog.showToast(getContext(), getString(R.string.server_busy_try_again_later));
    }
}
