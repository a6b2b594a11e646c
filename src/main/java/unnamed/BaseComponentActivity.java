package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's phone activities: an AppCompat activity (lifecycle scope, fragments, saved state). */
public abstract class BaseComponentActivity extends AppCompatActivity {
}
