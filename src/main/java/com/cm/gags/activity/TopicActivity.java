/*
 * Shows a topic screen titled with a tag passed in the launching Intent, and reports page
 * lifecycle events to PageTracker. start() puts the tag under the "tag" extra, which onCreate
 * reads into topicTag. onResume, finish and onStop then hand the page and that tag to PageTracker.
 * The activity also acts as a LoginManage event listener, turning login and logout results into
 * short toasts, and it forwards activity results to the LoginManage singleton.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserProperty;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.util.PageTracker;
import com.cm.gags_cn.R;

import java.util.HashMap;
import java.util.Map;

public class TopicActivity extends BaseActivity implements LoginManage.EventListener {

    /**
     * Read from the "tag" extra in onCreate and null if that extra is absent; it is passed to
     * PageTracker on resume and on finish.
     */
    private String topicTag;

    private TextView titleView;

    public TopicActivity() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        topicTag = getIntent().getStringExtra("tag");

        // The back button doubles as the title: it shows the tag and closes the activity when
        // tapped.
        titleView = (TextView) findViewById(R.id.btn_back);
        titleView.setText(topicTag);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
        // The parameters map "id" to null and include "tag" only when the tag is non-null.
        String active = PageTracker.getActivePage(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", null);
        if (tag != null) {
            params.put("tag", tag);
        }
        // the event name and parameters are prepared but not reported
        new StringBuilder().append(active).append("_tag");
    }

    public final String getTopicTag() {
        return topicTag;
    }

    @Override
    public void finish() {
        // super.finish() runs before PageTracker reads the active page name and reports the finish
        // together with the tag.
        super.finish();
        String active = PageTracker.getActivePage(this);
        PageTracker.onPageFinish(active, topicTag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageResume(this, null, topicTag);
    }

    @Override
    public void onLoginManagerStateChanged(boolean isLogin) {

    }

    @Override
    public void onLoginManagerLoginSucceed(UserProperty userInfo) {
        // Each login and logout callback wraps its toast in a Runnable handed to
        // ThreadHelper.postToUiThread instead of showing it directly.
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TopicActivity.this, "login success", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginManagerLoginFailed(Exception e) {
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TopicActivity.this, "login failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginManagerLogoutSucceed() {
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TopicActivity.this, "logout success", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginManagerLogoutFailed(Exception e) {
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TopicActivity.this, "logout failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to LoginManage, whatever its request code.
        LoginManage.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageTracker.onPageStop(this);
    }
}
