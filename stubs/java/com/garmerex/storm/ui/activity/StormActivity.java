// Stand-in for the Storm UI library's page activity (hosts the fragment of the page named by "stormui.uri").
package com.garmerex.storm.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.data.FragmentIntent;

public class StormActivity extends AppCompatActivity implements StormInterface {
    public static final String EXTRA_URI = "stormui.uri";
    private static final int CONTAINER_ID = 0x0f5a0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutResource() != 0) {
            setContentView(getLayoutResource());
        } else {
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER_ID);
            setContentView(container);
        }
        if (savedInstanceState == null) {
            String uri = getIntent().getStringExtra(EXTRA_URI);
            if (uri != null) {
                loadPage(uri);
            } else {
                onLoadFail();
            }
        }
    }

    @Override
    public void loadPage(String uri) {
        FragmentIntent intent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageUri(Uri.parse(uri));
        if (intent == null) {
            onLoadFail();
            return;
        }
        Bundle arguments = intent.getArguments() == null ? new Bundle() : new Bundle(intent.getArguments());
        if (!arguments.containsKey(EXTRA_URI)) {
            arguments.putString(EXTRA_URI, uri);
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), intent.getFragment().getName());
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(getFragmentHolderId(), fragment).commit();
        if (!TextUtils.isEmpty(intent.getTitle())) {
            setTitle(intent.getTitle());
        }
    }

    /** The layout's view with id "fragment_holder", else the built-in container. */
    protected int getFragmentHolderId() {
        int id = getResources().getIdentifier("fragment_holder", "id", getPackageName());
        return id != 0 && findViewById(id) != null ? id : CONTAINER_ID;
    }

    @Override
    public void onLoadFail() {
        Toast.makeText(this, LocalisationHelper.localise("_FAILED_LOAD_PAGE"), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public int getLayoutResource() {
        return 0;
    }
}
