/*
 * Builds the category screen: it inflates the layout, sets the host activity's toolbar title and
 * starts a background fetch whose result comes back through a Handler callback. On the first
 * non-empty result, the callback passes the list to BookMarkDB. It then builds one CategoryAdapter
 * and attaches it to both a ListView and a GridView. The list and the adapter are shared with
 * onResume, which repeats the BookMarkDB step and refreshes the adapter once both exist.
 */
package com.jalnotia.learningspanish.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.adapter.CategoryAdapter;
import com.jalnotia.learningspanish.common.AdsUtil;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.controller.ServerDataController;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

public class PhraseFragment extends Fragment {

    private View fragment;
    /**
     * Stays null until the callback receives a non-empty list, and onResume relies on that to skip
     * its refresh.
     */
    ArrayList<TopicEntry> lstcategory;

    Toolbar toolbar;

    GridView gridView;
    ListView list;
    CategoryAdapter adapter;

    public PhraseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragment = inflater.inflate(R.layout.fragment_phrase, container, false);

        // The toolbar is looked up in the host activity, not in this fragment's layout, so the
        // activity must contain a view with this id.
        toolbar = getActivity().findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.phrase_1000));

        list = fragment.findViewById(R.id.listcategory);
        gridView = fragment.findViewById(R.id.gridview_category);

        // The request runs asynchronously, so the view is returned empty and filled in later by
        // the callback.
        getData();

        AdsUtil.addAdMod(getActivity(), fragment);

        return fragment;
    }

    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_CATEGORY);
        // The Handler is bound to the Looper of the thread running onCreateView, the main thread,
        // so handleMessage may touch the views directly.
        ServerDataController dataController = new ServerDataController(getActivity(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Both views fade in before any check, so they appear even when the message or its
                // list is null or empty.
                UtilFunction.fadeInView(list, 500);
                UtilFunction.fadeInView(gridView, 500);
                WebserviceMess mess = (WebserviceMess) msg.obj;
                if (mess == null)
                    return false;
                lstcategory = (ArrayList<TopicEntry>) mess.getData();
                if (lstcategory == null || lstcategory.size() == 0)
                    return false;
                // The reply can arrive after the fragment is detached, and getActivity() would
                // then be null for BookMarkDB and the adapter.
                if (getActivity() == null || !isAdded())
                    return false;
                BookMarkDB db = new BookMarkDB(getActivity());
                db.setCategoryBookMark(lstcategory);
                adapter = new CategoryAdapter(getActivity(), lstcategory);
                list.setAdapter(adapter);
                // One adapter instance backs both views, so a single notifyDataSetChanged
                // refreshes both.
                gridView.setAdapter(adapter);
                return false;
            }
        }), mess);
        dataController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fields are set only by a successful callback, so before that this does nothing.
        // Afterwards it reruns the BookMarkDB step on the same list and redraws.
        if (adapter != null && lstcategory != null) {

            BookMarkDB db = new BookMarkDB(getActivity());
            db.setCategoryBookMark(lstcategory);

            adapter.setData(lstcategory);
            adapter.notifyDataSetChanged();
        }
    }
}
