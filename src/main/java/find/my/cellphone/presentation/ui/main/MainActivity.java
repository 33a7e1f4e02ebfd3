package find.my.cellphone.presentation.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import find.my.cellphone.R;
import find.my.cellphone.presentation.views.bottom_navigation.BottomNav;

/**
 * The signed-in host, with the bottom bar.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public BottomNav getBottomNav() {
        return findViewById(R.id.bottom_nav);
    }
}
