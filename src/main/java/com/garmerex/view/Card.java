/*
 * Holds a tip card built in code rather than from content: setters fill the texts and image, and
 * the two listeners carry what each action does. Texts are stored and returned unchanged; no
 * translation of the keys happens here.
 */
package com.garmerex.view;

import android.view.View;

import com.garmerex.storm.ui.model.Model;

/**
 * Dismissable tip card shown at the top of a list. Title, message and action texts are language
 * keys; the click listeners are set in code and never stored.
 */
public class Card extends Model {
    private String id;
    private String title;
    private String message;
    private String positiveActionText;
    private String negativeActionText;
    /**
     * Drawable resource id; it stays 0 when setImageRes is never called.
     */
    private int imageRes;
    /**
     * Transient, so both listeners are left out when the model is serialized and come back null
     * after a restore; they must be set again then.
     */
    private transient View.OnClickListener onPositiveActionClickListener;
    private transient View.OnClickListener onNegativeActionClickListener;

    @Override
    public String getClassName() {
        return "_Card";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveActionText() {
        return positiveActionText;
    }

    public void setPositiveActionText(String positiveActionText) {
        this.positiveActionText = positiveActionText;
    }

    public String getNegativeActionText() {
        return negativeActionText;
    }

    public void setNegativeActionText(String negativeActionText) {
        this.negativeActionText = negativeActionText;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public View.OnClickListener getOnPositiveActionClickListener() {
        return onPositiveActionClickListener;
    }

    public void setOnPositiveActionClickListener(View.OnClickListener listener) {
        this.onPositiveActionClickListener = listener;
    }

    public View.OnClickListener getOnNegativeActionClickListener() {
        return onNegativeActionClickListener;
    }

    public void setOnNegativeActionClickListener(View.OnClickListener listener) {
        this.onNegativeActionClickListener = listener;
    }
}
