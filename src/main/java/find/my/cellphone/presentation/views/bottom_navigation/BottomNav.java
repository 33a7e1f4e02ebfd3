/*
 * Bottom navigation bar that shows itself only for a fixed set of fragment types and swaps its
 * inner content for the scene layout the current fragment asks for. The host calls
 * attachToFragment on each fragment change. That call first sets visibility. For fragments
 * implementing IBottomNavFragment it then takes a Scene for the fragment's layout id from a
 * per-view cache, enters it with a fade, and hands this view to the fragment to bind its
 * listeners.
 */
package find.my.cellphone.presentation.views.bottom_navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.transition.Fade;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.contacts.ContactsFragment;
import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.profile.ProfileFragment;
import find.my.cellphone.presentation.ui.qrcode.QRCodeFragment;

public class BottomNav extends ConstraintLayout {
    /**
     * View.inflate with this as root attaches the layout to this view and returns this, so mRoot
     * is this view itself.
     */
    private View mRoot;
    /**
     * Scene root: entering a scene replaces this container's children with that scene's layout.
     */
    private ConstraintLayout mContainerLayout;

    private Transition mTransition;

    public BottomNav(Context context) {
        super(context);
        init(context);
    }

    public BottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNav(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRoot = View.inflate(context, R.layout.bottom_nav, this);
        mContainerLayout = mRoot.findViewById(R.id.bottom_nav_container_clayout);

        initTransition();
    }

    private void initTransition() {
        TransitionSet transition = new TransitionSet();
        transition.addTransition(new Fade());
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transition.setDuration(300L);
        transition.setInterpolator(new AccelerateInterpolator());

        mTransition = transition;
    }

    /**
     * Does nothing at all when a transition is pending on the scene root. Then no layout is
     * inflated and the current scene stays unchanged.
     */
    private void animateTransition(Scene scene, Fragment fragment) {
        // A new set is built on each call, fading views over 300 ms on an accelerating curve.
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new Fade());
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.setDuration(300L);
        transitionSet.setInterpolator(new AccelerateInterpolator());

        // Replaces any earlier enter action with an empty Runnable, so entering runs nothing.
        scene.setEnterAction(() -> {
        });

        TransitionManager.go(scene, transitionSet);
    }

    public void attachToFragment(Fragment fragment) {
        // Any other fragment type hides the bar with GONE, so it takes no layout space. A listed
        // type that does not implement IBottomNavFragment shows the bar but keeps whichever scene
        // was entered last.
        this.setVisibility(fragment instanceof QRCodeFragment
                || fragment instanceof MapFragment
                || fragment instanceof ProfileFragment
                || fragment instanceof ContactsFragment
                || fragment instanceof BottomSheetDialogFragment
                ? View.VISIBLE : View.GONE);
        if (fragment instanceof IBottomNavFragment) {
            IBottomNavFragment bottomNavFragment = (IBottomNavFragment) fragment;
            int layout = bottomNavFragment.getSceneId();

            Scene scene = null;
            Context context = this.getContext();
            // The cache lives in a view tag, created on first use. The same scene id always gets
            // the same Scene instance.
            SparseArray<Scene> scenes = (SparseArray<Scene>) this.getTag(R.id.bottom_nav_scenes_tag);
            if (scenes == null) {
                scenes = new SparseArray<Scene>();
                this.setTag(R.id.bottom_nav_scenes_tag, scenes);
            }

            // Example: the first call with scene id L finds nothing, so it builds a Scene for L on
            // mContainerLayout and stores it under L. A later call with L reuses that stored
            // Scene.
            scene = scenes.get(layout);
            if (scene == null) {
                scene = Scene.getSceneForLayout(mContainerLayout, layout, context);
                scenes.put(layout, scene);
            }

            animateTransition(scene, fragment);

            // Runs after the scene change because entering a scene removes the container's old
            // children. Listeners bound before it would sit on views that are no longer shown.
            bottomNavFragment.initListeners(this);
        }
    }
}
