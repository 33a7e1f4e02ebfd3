package find.my.cellphone.presentation.ui.launch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import find.my.cellphone.R;

/**
 * The launcher: hosts the launch graph, whose start is LaunchFragment. Invite links open it too.
 */
public class LaunchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
    }
}
