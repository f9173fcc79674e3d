/*
 * Shows the announcements screen. onCreate inflates the public_frame layout, attaches an
 * ActivityAdp adapter to the list view, sets the title, and closes the activity when the back
 * button is tapped.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotia.hssdk.util.ActivityAdp;
import com.telrotia.hssdk.util.ResourceUtil;

public class PublicActivity extends Activity {

    ListView publicListView;
    ActivityAdp activityAdp;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "public_frame"));
        publicListView = findViewById(ResourceUtil.getId(getApplicationContext(), "publicListView"));
        TextView title = findViewById(ResourceUtil.getId(getApplicationContext(), "title"));
        // The back button just finishes this activity and returns to the previous screen.
        findViewById(ResourceUtil.getId(getApplicationContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is given the application context rather than this activity.
        activityAdp = new ActivityAdp(getApplicationContext());
        publicListView.setAdapter(activityAdp);
        title.setText("公告");
    }
}
