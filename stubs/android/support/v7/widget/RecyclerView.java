// Stand-in for the support library's RecyclerView, written for this app.
// Only here so that the FloatingActionButton library classes verify: they
// refer to these members. The app itself uses no RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    /** Never called here; the app has no RecyclerView. */
    public void setOnScrollListener(OnScrollListener l) {
    }

    /** Base class that the FAB library's scroll detector extends. */
    public abstract static class OnScrollListener {

        public OnScrollListener() {
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
