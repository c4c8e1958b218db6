// Stand-in for the NiceSpinner library, which no registry serves: a TextView that shows the
// selected item with an arrow beside it; a tap opens the list of items to choose another.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected string as this view's text with an arrow drawable at its right end; a tap
 * opens an AlertDialog listing the items, where the library drops down a popup list instead.
 */
public class NiceSpinner extends TextView {

    private List<String> items = new ArrayList<>();
    private int selectedIndex;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelectedIndex(which);
                            }
                        })
                        .show();
            }
        });
    }

    public void attachDataSource(List<String> dataset) {
        items = dataset;
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        setText(items.get(position));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setArrowDrawable(int drawableId) {
        Drawable arrow = getResources().getDrawable(drawableId).mutate();
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    public void setArrowTintColor(int color) {
        getCompoundDrawables()[2].setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
