/*
 * Row of four text tabs that keeps one selected friends category, colours the selected tab blue
 * and the rest in the secondary text colour, and reports each selection to a listener. Taps go
 * through a per-tab handler into selectCategory. That method also runs at construction and
 * whenever a listener is set, both times with FRIENDS.
 */
package find.my.cellphone.presentation.views.friends_category_selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import find.my.cellphone.R;

public class FriendsCategorySelectorView extends ConstraintLayout {
    public enum Category { FRIENDS, INCOMING, OUTGOING, CONTACTS }

    public interface Listener {
        void onCategorySelected(Category category);
    }

    private TextView mFriendsTextView;
    private TextView mIncomingTextView;
    private TextView mOutgoingTextView;
    private TextView mContactsTextView;

    private Category mSelectedCategory = Category.FRIENDS;
    /**
     * Field initializers run before the constructor body calls init, so this no-op listener is
     * already in place for the first selectCategory call.
     */
    private Listener mListener = new NoOpFriendsCategoryListener();

    private View mRoot;

    public FriendsCategorySelectorView(Context context) {
        super(context);
        init(context);
    }

    public FriendsCategorySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FriendsCategorySelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRoot = View.inflate(context, R.layout.fragment_friends_category_selector, this);

        mFriendsTextView = mRoot.findViewById(R.id.friends);
        mFriendsTextView.setOnClickListener(this::selectFriends);

        mIncomingTextView = mRoot.findViewById(R.id.incoming);
        mIncomingTextView.setOnClickListener(this::selectIncoming);

        mOutgoingTextView = mRoot.findViewById(R.id.outgoing);
        mOutgoingTextView.setOnClickListener(this::selectOutgoing);

        mContactsTextView = mRoot.findViewById(R.id.contacts);
        mContactsTextView.setOnClickListener(this::selectContacts);

        selectCategory(Category.FRIENDS);
    }

    private void selectFriends(View view) {
        selectCategory(Category.FRIENDS);
    }

    private void selectIncoming(View view) {
        selectCategory(Category.INCOMING);
    }

    private void selectOutgoing(View view) {
        selectCategory(Category.OUTGOING);
    }

    private void selectContacts(View view) {
        selectCategory(Category.CONTACTS);
    }

    /**
     * All four tabs are recoloured on every call, so only the chosen tab ends up blue whatever was
     * selected before. Tapping the tab that is already selected still notifies the listener again.
     */
    private void selectCategory(Category category) {
        mSelectedCategory = category;

        int selectedColor   = getContext().getResources().getColor(R.color.blue);
        int unselectedColor = getContext().getResources().getColor(R.color.text_color_secondary);

        mFriendsTextView.setTextColor(mSelectedCategory   == Category.FRIENDS  ? selectedColor : unselectedColor);
        mIncomingTextView.setTextColor(mSelectedCategory  == Category.INCOMING ? selectedColor : unselectedColor);
        mOutgoingTextView.setTextColor(mSelectedCategory  == Category.OUTGOING ? selectedColor : unselectedColor);
        mContactsTextView.setTextColor(mSelectedCategory  == Category.CONTACTS ? selectedColor : unselectedColor);

        mListener.onCategorySelected(mSelectedCategory);
    }

    public Category getSelectedCategory() {
        return mSelectedCategory;
    }

    /**
     * Any earlier selection is reset to FRIENDS, and the new listener gets an immediate callback
     * with FRIENDS. The listener must be non-null, since selectCategory calls it straight away.
     */
    public void setListener(Listener listener) {
        mListener = listener;
        selectCategory(Category.FRIENDS);
    }
}
