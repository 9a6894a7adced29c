/*
 * A single method with no arguments, so the reward carries no amount and no ad type.
 */
package com.bradaNo;

/**
 * The reward of a successful ad, for a game that started with UnityApi.initJava instead of a Unity
 * handle name.
 */
public interface HtmlCallback {
    void onResult();
}
