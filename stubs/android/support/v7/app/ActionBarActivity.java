package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat-v7's ActionBarActivity, which no reachable registry serves: a plain
 * FragmentActivity that uses the platform action bar of the app's theme.
 */
public class ActionBarActivity extends FragmentActivity {
}
