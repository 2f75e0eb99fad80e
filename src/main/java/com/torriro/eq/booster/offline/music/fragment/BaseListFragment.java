/*
 * Shared base for the list tabs. onCreateView inflates one common layout and keeps its recycler,
 * loading overlay and floating button for subclasses. Each subclass starts its own loadData from
 * onViewCreated and stores the running subscription in disposable. onDestroyView cancels that
 * subscription, so results arriving after the view is gone are not delivered.
 */
package com.torriro.eq.booster.offline.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;

import io.reactivex.disposables.Disposable;

public abstract class BaseListFragment extends Fragment {

    protected View rootView;
    protected RecyclerView recyclerView;
    protected FrameLayout loadingLayout;
    protected ImageView floatButton;

    protected Disposable disposable = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_common, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        floatButton = rootView.findViewById(R.id.floatBtn);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        disposeTask();

        super.onDestroyView();
    }

    abstract void loadData();

    /**
     * Does nothing when the overlay view was not found.
     */
    protected void setLoading(boolean isLoading) {
        if(loadingLayout != null) {
            loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    // Cancels the running load task if it has not been disposed yet
    protected void disposeTask() {
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    protected void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

}
