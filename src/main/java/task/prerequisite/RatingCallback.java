package task.prerequisite;

import androidx.fragment.app.Fragment;

import app.data.Resource;

/**
 * What the rating dialog's buttons act on: the screen that showed it and the alert's result.
 */
public final class RatingCallback {
    public final Fragment fragment;
    public final Resource resource;

    public RatingCallback(Fragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }
}
