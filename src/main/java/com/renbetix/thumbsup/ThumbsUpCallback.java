/*
 * Receives the answer to the follow dialog: onSuccess after follow, onFailure after cancel.
 */
package com.renbetix.thumbsup;

/**
 * The answer to the follow prompt.
 */
public interface ThumbsUpCallback {
    void onSuccess();

    void onFailure();
}
