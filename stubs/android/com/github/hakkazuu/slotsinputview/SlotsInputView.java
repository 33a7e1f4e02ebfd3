package com.github.hakkazuu.slotsinputview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Stand-in for the slot code input library (not served): a row of five one-character fields; a
 * filled slot moves on to the next, and each change tells the listener the text so far and
 * whether every slot is filled.
 */
public class SlotsInputView extends LinearLayout {
    public interface OnSlotsTextChangedListener {
        void onVerified(String text, ArrayList<?> slots, boolean completed);
    }

    private final ArrayList<EditText> slots = new ArrayList<>();
    private OnSlotsTextChangedListener listener;

    public SlotsInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            EditText slot = new EditText(context);
            slot.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            slot.setInputType(InputType.TYPE_CLASS_NUMBER);
            slot.setGravity(Gravity.CENTER);
            slot.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int next = slots.indexOf(slot) + 1;
                    if (s.length() == 1 && next < slots.size()) {
                        slots.get(next).requestFocus();
                    }
                    if (listener != null) {
                        String text = getText();
                        listener.onVerified(text, slots, text.length() == slots.size());
                    }
                }
            });
            slots.add(slot);
            addView(slot, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnSlotsTextChangedListener(OnSlotsTextChangedListener listener) {
        this.listener = listener;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        for (EditText slot : slots) {
            text.append(slot.getText());
        }
        return text.toString();
    }
}
