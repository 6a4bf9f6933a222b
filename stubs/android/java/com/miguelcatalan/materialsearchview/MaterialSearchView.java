/*
 * Stand-in for MaterialSearchView (com.miguelcatalan:materialsearchview, served by no registry),
 * written for this project from its callers: a search field, hidden until its menu item is
 * tapped, that reports each change of its text and each submit to its listener.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchView extends FrameLayout {
    final EditText input;
    OnQueryTextListener listener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setHint("Search");
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setBackgroundColor(Color.WHITE);
        addView(input);
        setVisibility(GONE);
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener((view, actionId, event) -> {
            // Here a blank submit also reaches the listener, and the field stays open whatever the
            // listener returns. The library's view skips blank queries, and closes and clears the
            // search when the listener returns false or none is set.
            if (listener != null) {
                listener.onQueryTextSubmit(input.getText().toString());
            }
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            setVisibility(VISIBLE);
            input.requestFocus();
            return true;
        });
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
