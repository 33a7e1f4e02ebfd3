package find.my.cellphone.presentation.views.bottom_navigation;

import R0.A_2;
import R0.C_2;
import R0.f_2;
import R0.p_2;
import R0.w_2;

import T1.j;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.contacts.ContactsFragment;
import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.profile.ProfileFragment;
import find.my.cellphone.presentation.ui.qrcode.QRCodeFragment;

import java.util.ArrayList;

/**
 * Inflates bottom_nav into itself and swaps the scene layout shown inside it per fragment. Scenes
 * are cached one per scene id.
 */
public class BottomNav extends ConstraintLayout {
    private View mRoot;
    private ConstraintLayout mContainerLayout;

    private w_2 mTransition;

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
        C_2 transition = new C_2();
        transition.R(new f_2());
        transition.V(0);
        transition.T(300L);
        transition.U(new AccelerateInterpolator());

        mTransition = transition;
    }

    /**
     * Does nothing at all when the scene root is already in A_2.c. Then no layout is inflated and
     * the current-scene tag stays unchanged.
     */
    private void animateTransition(p_2 scene, Fragment fragment) {
        C_2 transitionSet = new C_2();
        transitionSet.R(new f_2());
        transitionSet.V(0);
        transitionSet.T(300L);
        transitionSet.U(new AccelerateInterpolator());

        // Replaces any earlier scene.d with an empty Runnable, so enterAction below runs nothing.
        scene.d = () -> {
        };

        ArrayList<ViewGroup> scenes = A_2.c;
        ViewGroup sceneRoot = scene.c;

        if (!scenes.contains(sceneRoot)) {
            p_2 oldScene = (p_2) sceneRoot.getTag(R.id.transition_current_scene);
            scenes.add(sceneRoot);

            w_2 transition = transitionSet.clone();
            // Only when the previous scene had a positive layout id.
            if (oldScene != null && oldScene.b > 0) {
                transition.H();
            }

            A_2.d(sceneRoot, transition);

            // enter the new scene: replace the root's children with the scene layout
            ViewGroup enterRoot = scene.c;
            int layoutId = scene.b;
            // A layout id of zero or below leaves the existing children in place.
            if (layoutId > 0) {
                enterRoot.removeAllViews();
                if (layoutId > 0) {
                    LayoutInflater.from(scene.a).inflate(layoutId, enterRoot);
                } else {
                    enterRoot.addView(null);
                }
            }
            Runnable enterAction = scene.d;
            if (enterAction != null) {
                enterAction.run();
            }
            // Recorded so the next switch reads this scene back as oldScene.
            enterRoot.setTag(R.id.transition_current_scene, scene);

            A_2.c(sceneRoot, transition);
        }
    }

    public void attachToFragment(Fragment fragment) {
        // Set before the IBottomNavFragment check, so every fragment hides or shows the bar. Only
        // the listed types show it.
        this.setVisibility(fragment instanceof QRCodeFragment
                || fragment instanceof MapFragment
                || fragment instanceof ProfileFragment
                || fragment instanceof ContactsFragment
                || fragment instanceof j
                ? View.VISIBLE : View.GONE);
        if (fragment instanceof IBottomNavFragment) {
            IBottomNavFragment bottomNavFragment = (IBottomNavFragment) fragment;
            int layout = bottomNavFragment.getSceneId();

            p_2 scene = null;
            Context context = this.getContext();
            // The cache lives in a view tag, created on first use. The same scene id always gets
            // the same p_2 instance.
            SparseArray<p_2> scenes = (SparseArray<p_2>) this.getTag(R.id.bottom_nav_scenes_tag);
            if (scenes == null) {
                scenes = new SparseArray<p_2>();
                this.setTag(R.id.bottom_nav_scenes_tag, scenes);
            }

            scene = scenes.get(layout);
            if (scene == null) {
                scene = new p_2();
                scene.a = context;
                scene.c = this;
                scene.b = layout;
                scenes.put(layout, scene);
            }

            animateTransition(scene, fragment);

            // Runs after the switch, so lookups see the newly inflated layout when one was
            // inflated.
            bottomNavFragment.initListeners(this);
        }
    }
}
