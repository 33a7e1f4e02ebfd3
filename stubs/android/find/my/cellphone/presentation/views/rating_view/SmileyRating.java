package find.my.cellphone.presentation.views.rating_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the smiley rating view (a UI library, not served): five choices, each a text from
 * setTitle; a tap selects one, shown bold. Nothing is selected at first.
 */
public class SmileyRating extends LinearLayout {
    public enum Type {
        TERRIBLE, BAD, OKAY, GOOD, GREAT, NONE;

        public int getRating() {
            return this == NONE ? -1 : ordinal() + 1;
        }
    }

    private Type selected = Type.NONE;

    public SmileyRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Type type : Type.values()) {
            if (type == Type.NONE) {
                continue;
            }
            TextView choice = new TextView(context);
            choice.setPadding(8, 8, 8, 8);
            choice.setOnClickListener(view -> select(type));
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void select(Type type) {
        selected = type;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(null, i == type.ordinal() ? android.graphics.Typeface.BOLD
                    : android.graphics.Typeface.NORMAL);
        }
    }

    public void setTitle(Type type, String title) {
        ((TextView) getChildAt(type.ordinal())).setText(title);
    }

    public Type getSelectedSmiley() {
        return selected;
    }
}
