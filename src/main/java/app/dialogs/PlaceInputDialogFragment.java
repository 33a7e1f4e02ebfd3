/*
 * Shows a note editor for a Device2. The device photo is loaded with Glide as a circle crop, its
 * name goes into the title, and any existing note prefills the input field. placeInfo must be set
 * before onCreateView, since its fields are read there without a null check. selectionCallback is
 * read only when the save button is pressed. inputField is kept on the fragment so
 * PlaceInputClickListener can read its text when a button is clicked.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import devices.Device2;
import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.map.DeviceNoteEditor;

public class PlaceInputDialogFragment extends DialogFragment {

    public View rootView;
    public ImageView imageView;
    /**
     * Assigned in onCreateView and null before it runs.
     */
    public TextInputEditText inputField;
    public Device2 placeInfo;
    public DeviceNoteEditor selectionCallback;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE keeps the dialog frame but hides its title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_place_input, container, false);
        imageView = rootView.findViewById(R.id.place_image);

        // status_wait is shown until the photo loads. CircleCrop is added to these same options
        // when the request is built.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.status_wait);

        // Glide.with(this) ties the load to this fragment's lifecycle, so a request still running
        // when the fragment goes away is cancelled.
        Glide.with(this).asDrawable().load(placeInfo.photoUrl)
                .apply(requestOptions.transform(new CircleCrop()))
                .into(imageView);

        TextView title = rootView.findViewById(R.id.place_message);
        // placeInfo.name fills the place_input_title format.
        title.setText(getString(R.string.place_input_title, placeInfo.name));

        TextInputLayout layout = rootView.findViewById(R.id.place_layout);

        inputField = rootView.findViewById(R.id.field);
        String note = placeInfo.note;
        // With no note the field stays empty, so pressing save without typing passes null to
        // saveNote.
        if (note != null) {
            inputField.setText(note);
        }

        Button positive = rootView.findViewById(R.id.place_positive);
        // Action 0 saves the field's text; action 1 only dismisses the dialog.
        positive.setOnClickListener(new PlaceInputClickListener(this,
                DEFAULT_INDEX));

        Button negative = rootView.findViewById(R.id.place_negative);
        // Action 1 closes the dialog without calling selectionCallback.
        negative.setOnClickListener(new PlaceInputClickListener(this,
                1));

        return rootView;
    }
}
