/*
 * Defines the contract a platform integration fills in. Eight operations are abstract: initSDK,
 * login, sublogin, logout, pay, certification, certificationintent and exit. Each receives the
 * activity, a string of arguments and an FYSDK.Callback that carries the result back instead of a
 * return value. The lifecycle and system hooks, and agreeUserAgreement, have empty bodies, so a
 * subclass overrides only the ones it needs.
 */
package com.jalveren.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalveren.platform.sdk.FYSDK;

public abstract class JalverenSDK {
    private static final String TAG = "pu_" + JalverenSDK.class.getSimpleName();

    /**
     * Abstract, so every concrete subclass must supply its own initialization.
     */
    public abstract void initSDK(Activity activity, String args, FYSDK.Callback callback);

    public void onApplicationCreate(Application application) {
    }

    public void onCreate(Activity activity, String args) {
    }

    public void onResume(Activity activity, String args) {
    }

    public void onPause(Activity activity, String args) {
    }

    public void onDestroy(Activity activity, String args) {
    }

    public void onStart(Activity activity, String args) {

    }

    public void onRestart(Activity activity, String args) {

    }

    public void onStop(Activity activity, String args) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    public void onNewIntent(Activity activity, String args, Intent intent) {

    }

    public abstract void exit(Activity activity, String args, FYSDK.Callback callback);

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onAttachedToWindow(Activity activity, String args) {
    }

    public void onActivityResult(Activity activity, String args, Intent data) {

    }

    /**
     * Unlike the other activity hooks, this takes the raw request code, permission names and grant
     * results instead of an args string.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissionArray, int[] grantResultArray) {

    }
    public abstract void login(Activity activity, String args, FYSDK.Callback callback);

    public abstract void sublogin(Activity activity, String args, FYSDK.Callback callback);

    public abstract void logout(Activity activity, String args, FYSDK.Callback callback);

    public abstract void pay(Activity activity, String args, FYSDK.Callback callback);
    public abstract void certification(Activity activity, String args, FYSDK.Callback callback);
    /**
     * The default body never invokes callback, so a caller waiting on it gets no reply unless a
     * subclass overrides this.
     */
    public void agreeUserAgreement(Activity activity, String args, FYSDK.Callback callback) {
    }

    public abstract void certificationintent(Activity activity, String args, FYSDK.Callback callback);

}
