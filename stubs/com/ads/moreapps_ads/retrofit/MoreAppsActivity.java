// Stand-in for the More Apps library's screen (served by no reachable registry): a plain screen.
package com.ads.moreapps_ads.retrofit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MoreAppsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("More Apps");
        setContentView(text);
    }
}
