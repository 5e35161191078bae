// Stand-in for the Storm UI library's list page fragment.
package com.garmerex.storm.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.activity.StormActivity;
import com.garmerex.storm.ui.activity.StormInterface;
import com.garmerex.storm.ui.adapter.StormListAdapter;
import com.garmerex.storm.ui.lib.hook.EventHook;
import com.garmerex.storm.ui.model.page.Page;

public class StormFragment extends Fragment implements StormInterface {
    protected RecyclerView recyclerView;
    protected StormListAdapter adapter = new StormListAdapter();
    protected Page page;

    public Page getPage() {
        return page;
    }

    public StormListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        if (getArguments() != null && getArguments().containsKey(StormActivity.EXTRA_URI)) {
            loadPage(getArguments().getString(StormActivity.EXTRA_URI));
        } else {
            onLoadFail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (page != null) {
            for (EventHook hook : UiSettings.getInstance().getEventHooks()) {
                hook.onPageOpened(getActivity(), this, page);
            }
        }
    }

    @Override
    public void loadPage(String uri) {
        page = UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(uri));
        if (page == null) {
            onLoadFail();
            return;
        }
        adapter.setItems(page.getChildren());
        String title = UiSettings.getInstance().getTextProcessor().process(page.getTitle());
        if (!TextUtils.isEmpty(title) && getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setTitle(title);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    public void onLoadFail() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), LocalisationHelper.localise("_FAILED_LOAD_PAGE"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutResource() {
        return 0;
    }
}
