/*
 * A Glide target that puts each stage of a load on the wrapped chip's icon: the placeholder when
 * the load starts, then the loaded drawable when it is ready.
 */
package find.my.cellphone.presentation.views.model_chip_group;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a loaded image, or its placeholder, on a model chip as its icon.
 */
public final class ChipIconTarget extends CustomTarget<Drawable> {
    public final ModelChip modelChip;
    public final int code;

    public ChipIconTarget(ModelChip modelChip, int code) {
        this.modelChip = modelChip;
        this.code = code;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        modelChip.chip.setChipIcon(placeholder);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        modelChip.chip.setChipIcon(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // When Glide clears the load, the placeholder replaces the loaded drawable, so the chip no
        // longer shows a resource Glide may reuse.
        modelChip.chip.setChipIcon(placeholder);
    }
}
