package base;

import androidx.appcompat.app.AppCompatActivity;

// Common base class of the app's screens; the helpers take it as their activity.
public class BaseActivity extends AppCompatActivity {
}
