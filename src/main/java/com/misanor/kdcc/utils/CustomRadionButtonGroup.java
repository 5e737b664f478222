/*
 * Keeps RadioButtons that sit in separate TableRows acting as one single-choice group. Each row
 * added to the table has its RadioButton children wired to this view's onClick, and a button that
 * is already checked becomes the tracked selection. A click unchecks and restyles the previous
 * button, then checks and restyles the clicked one. The single field checkedRadioButton is the
 * shared state, and getCheckedRadioButtonId reads it.
 */
package com.misanor.kdcc.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.misanor.kdcc.R;

public class CustomRadionButtonGroup extends TableLayout implements View.OnClickListener {

    public RadioButton checkedRadioButton;

    public CustomRadionButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.TableLayout#addView(android.view.View, int,
     * android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The cast means every direct child of this layout must be a TableRow; any other view
        // throws ClassCastException.
        TableRow row = (TableRow) child;
        setChildrenOnClickListener(row);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.TableLayout#addView(android.view.View,
     * android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        TableRow row = (TableRow) child;
        setChildrenOnClickListener(row);
    }

    /**
     * Helper method to set on click listener on child radio buttons
     */
    private void setChildrenOnClickListener(TableRow row) {

        // Only the row's direct children are scanned, so a RadioButton nested deeper gets no
        // listener.
        final int c = row.getChildCount();

        for (int i = 0; i < c; i++) {
            View v = row.getChildAt(i);
            if (v instanceof RadioButton){

                v.setOnClickListener(this);

                RadioButton rb = (RadioButton) v;
                if (rb.isChecked()) {
                    // If several buttons start checked, the last one scanned in the last row added
                    // is tracked. The others stay checked until a click.
                    checkedRadioButton = rb;
                }
            }
        }

    }

    /**
     * Gets resource id of the checked radio button
     *
     * @return id
     */
    public int getCheckedRadioButtonId() {
        // Returns -1 when nothing is checked, the same value RadioGroup uses.
        return checkedRadioButton != null ? checkedRadioButton.getId() : -1;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only RadioButtons are given this listener, so the cast holds. Clicking the button that
        // is already checked reapplies the checked style and keeps it selected.
        RadioButton radioButton = (RadioButton) v;

        if (checkedRadioButton != null) {
            checkedRadioButton.setChecked(false);
            checkedRadioButton.setBackgroundResource(R.drawable.bg_btn_outline_rb);
            checkedRadioButton.setTextColor(Color.GRAY);
        }

        radioButton.setChecked(true);
        radioButton.setBackgroundResource(R.drawable.bg_btn_fulloutline_rb);
        radioButton.setTextColor(Color.DKGRAY);
        checkedRadioButton = radioButton;
    }

}
