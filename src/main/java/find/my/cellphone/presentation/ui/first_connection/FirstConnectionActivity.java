/*
 * Inflates activity_first_connection as its content view and holds no further logic; everything
 * shown comes from that layout.
 */
package find.my.cellphone.presentation.ui.first_connection;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import find.my.cellphone.R;

/**
 * The signed-out host: introduction and sign-in.
 */
public class FirstConnectionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_connection);
    }
}
