/*
 * Shows a dialog listing the allowed SMS sender numbers kept by SmsSenderDao, with a button to add
 * a number and a per-row context menu to remove one. EntriesLoader runs SmsSenderDao.getAll off
 * the main thread and wraps each entity in an Entry. onLoadFinished then hands that list to
 * EntriesAdapter. The loader started in onActivityCreated and the one refreshList reloads share id
 * 1, so adding a number rereads the same loader. Removal goes from a row's menu straight to the
 * DAO and the adapter's list, with no reload. onCreate must run before createView, because
 * hideProgress posts to the handler made there.
 */
package com.privenex.erado.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.erado.App;
import com.privenex.erado.R;
import com.privenex.erado.db.SmsSenderDao;
import com.privenex.erado.db.SmsSenderEntity;
import com.privenex.erado.ui.DividerItemDecoration;
import com.privenex.erado.ui.PersistingDialogFragment;
import com.privenex.erado.ui.PhoneInputDialog;
import com.privenex.erado.utils.UiUtil;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.helpers.ThemeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own loader callback, so the loader's results arrive in onLoadFinished here.
 */
public class SmsSendersDialog  extends PersistingDialogFragment
    implements LoaderManager.LoaderCallbacks<List<SmsSendersDialog.Entry>> {


    public static String TAG = SmsSendersDialog.class.getSimpleName();
    protected RecyclerView mListView;
    protected EntriesAdapter mAdapter;
    TextView mTitleView;
    /**
     * Field initializers run before the constructor body, so init can already read the title
     * string through this context.
     */
    Context mContext = App.getContext();
    private int mTheme;
    /**
     * onDismiss passes each dismissal to this object and then calls its clearListeners.
     */
    ActionParamsDialog mListeners;

    private String mTitle;
    private ProgressBar mProgressView;
    protected FloatingActionButton  mAddBtn;
    /**
     * Created in onCreate and null until then.
     */
    private Handler mUiHandler;

    public SmsSendersDialog() {
        init();
        mListeners = new ActionParamsDialog();
    }

    /**
     * Starts with theme 0 and loads the title from resources; createView later puts mTitle on
     * mTitleView.
     */
    void init(){
        mTheme = 0;
        mTitle = mContext.getResources().getString(R.string.uiSettingParams_smsReception_allowedSmsSenders);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiHandler = new Handler();

    }

    public void setTheme(int theme){
        mTheme  = theme;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Listeners are notified first and cleared only afterwards, so the dismissal reaches them
        // before they are let go.
        mListeners.notifyOnDismissListenerListeners(dialog);
        mListeners.clearListeners();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog theme comes from UiUtil.getDialogTheme, and the body is the view from
        // createView, which also wires the list, the add button and the title.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),UiUtil.getDialogTheme(getActivity()))
                .setView(createView());

        // The listener is empty because AlertDialog buttons dismiss the dialog by themselves,
        // which then runs onDismiss.
        builder.setNegativeButton(R.string.tafDialog_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        return builder.create();
    }

    /**
     * Called from onCreateDialog before any data has arrived, so the adapter starts empty until
     * onLoadFinished fills it.
     */
    public View createView() {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sms_senders, null);
        mListView = view.findViewById(R.id.list);
        mAddBtn = view.findViewById(R.id.add);
        mProgressView = view.findViewById(R.id.progress);
        mTitleView = view.findViewById(R.id.title);

        mAdapter = new EntriesAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));


        // Registers the list for context menus; each row also installs its own listener in
        // RecyclerViewHolder, which supplies the remove item.
        registerForContextMenu(mListView);;

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhoneInputDialog calls onInput only after the number passes its validation.
                PhoneInputDialog dialog = new PhoneInputDialog(getActivity(), R.string.uiDialog_addNewNumber, new PhoneInputDialog.InputCallback() {
                    @Override
                    public void onInput(DialogInterface dialog, String value) {
                        String number =value.trim();
                        // Blank input and numbers already stored are skipped, so entering the same
                        // number twice still leaves one row; only a new number is written and
                        // triggers a reload.
                        if (!number.isEmpty() && !SmsSenderDao.i().numberExists(number)) {
                            SmsSenderEntity entity = new SmsSenderEntity(number);
                            SmsSenderDao.i().add(entity);
                            // Forces loader 1 to reread the DAO so the new row appears.
                            refreshList();
                        }


                    }
                });
                dialog.show();


            }
        });

        // Posted through mUiHandler, so the progress bar is hidden on a later pass of the main
        // loop, after the view is set up.
        hideProgress();
        mTitleView.setText(mTitle);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id 1 must match the id refreshList looks up; initLoader reuses an existing loader
        // with that id when the fragment is recreated.
        getLoaderManager().initLoader(1, null, this);
        // Forces a fresh load even when a reused loader already holds cached entries, so the list
        // always rereads the DAO here.
        refreshList();
    }

    @Override
    public Loader<List<Entry>> onCreateLoader(int id, Bundle args) {
        LogHelper.log("onCreateLoader");
        return new EntriesLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<List<Entry>> loader) {
        // Passing null makes setData empty the adapter's list.
        mAdapter.setData(null);
    }

    @Override
    public void onLoadFinished(Loader<List<Entry>> loader, List<Entry> data) {
        LogHelper.log("onLoadFinished");
        mAdapter.setData(data);
    }

    /**
     * Wraps one SmsSenderEntity as a list row.
     */
    public static class Entry {
        private SmsSenderEntity mEntity;
        public Entry(SmsSenderEntity entity) {
            mEntity = entity;
        }

        public SmsSenderEntity getEntity() {
            return mEntity;
        }


    }

    /**
     * A custom Loader that loads the stored SMS senders.
     */
    public static class EntriesLoader extends AsyncTaskLoader<List<Entry>> {

        Context mContext;
        /**
         * Holds the last loaded list, so onStartLoading can redeliver it at once; onReset sets it
         * to null so the next start loads again.
         */
        private List<Entry> mEntries;

        public EntriesLoader(Context context) {
            super(context);
            mContext = context.getApplicationContext();
        }

        @Override
        public List<Entry> loadInBackground() {

            // Runs on the loader's background thread.
            List<SmsSenderEntity> senderEntities = SmsSenderDao.i().getAll();

            // An empty store yields an empty list, not null, so onStartLoading counts it as loaded
            // and reloads only after a content change.
            List<Entry> entries = new ArrayList<Entry>();
            for(SmsSenderEntity senderEntity: senderEntities){

                SmsSendersDialog.Entry entry = new SmsSendersDialog.Entry(senderEntity);
                entries.add(entry);
            }

            return entries;
        }

        /**
         * Called when there is new data to deliver to the client.  The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override public void deliverResult(List<Entry> entries) {
            // Drops results that arrive after the loader was reset, so a late load cannot fill
            // mEntries again.
            if (isReset() && entries != null) {
                return;
            }
            mEntries = entries;

            if (isStarted()) {
                // If the Loader is in a started state, deliver the results to the
                // client.  The superclass method does this for us.
                super.deliverResult(entries);
            }

        }

        /**
         * Handles a request to start the Loader.
         */
        @Override protected void onStartLoading() {
            if (mEntries != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mEntries);
            }

            if (takeContentChanged() || mEntries == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override public void onCanceled(List<Entry> entries) {
            super.onCanceled(entries);
        }

        @Override
        public void forceLoad (){

            super.forceLoad();
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override protected void onReset() {
            // Ensure the loader is stopped
            onStopLoading();

            if (mEntries != null) {
                mEntries = null;
            }

        }


    }

    /**
     * Looks up loader 1 instead of creating it, so before onActivityCreated has run it only logs
     * and loads nothing.
     */
    protected void refreshList(){
        Loader<List<Entry>> loader =getLoaderManager().getLoader(1);
        if(loader != null)
        getLoaderManager().getLoader(1).forceLoad();
        else
            LogHelper.log(TAG, "getLoader null");
    }

    /**
     * Needs mUiHandler from onCreate; the handler belongs to the thread that ran onCreate, so the
     * Runnable runs there.
     */
    private void hideProgress(){
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressView.setVisibility(View.GONE);
            }
        });
    }




    /**
     * Shows each Entry's number in a row_target_text row and removes rows when a holder asks.
     */
    public static class EntriesAdapter extends RecyclerView.Adapter<EntriesAdapter.RecyclerViewHolder>  {
        public static String TAG = EntriesAdapter.class.getSimpleName();
        private List<Entry> mData;
        /**
         * Held weakly so the adapter does not keep a finished activity alive; binding and menus
         * stop once it is gone.
         */
        private WeakReference<Activity> mActivityPtr;
        private Context mContext;

        public EntriesAdapter(Activity activity) {
            mActivityPtr = new WeakReference(activity);
            mContext = activity.getApplicationContext();
            mData = new ArrayList<>();

        }



        /**
         * Returns null for any position outside the list, such as -1 from getAdapterPosition when
         * a holder is not bound, so callers can skip it.
         */
        public Entry getItem(int position){
            if(position < 0 || position >= mData.size())
                return null;
            return mData.get(position);
        }


        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            // When the activity is gone, the row keeps whatever text it had before.
            Activity activity = mActivityPtr.get();
            if(activity == null)
                return;

            holder.valueView.setText(mData.get(position).getEntity().getNumber());

        }

        public void setData(List<Entry> data){
            // The loader redelivers the list it holds, which may be this one; it is kept then.
            if (data != mData) mData.clear();
            // With null, the current list is only emptied and stays in use; otherwise the given
            // list itself is adopted, not copied, and the view refreshed.
            if (data != null) {
                mData = data;
                notifyDataSetChanged();
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {

            View view = LayoutInflater.from(mActivityPtr.get())
                    .inflate(R.layout.row_target_text, parent, false);

            // Return a new holder instance
            return new RecyclerViewHolder(view, this);
        }



        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Deletes from storage and from the shown list without a reload; deleting position 2 of 5
         * leaves 4 rows, with the later rows moving up.
         */
        private void deleteItem(int position) {

            Entry entry = getItem(position);
            if (entry == null) return;

            // Fetches the stored entity by id and deletes that one, not the instance held by the
            // Entry.
            SmsSenderEntity targetEntity = SmsSenderDao.i().find(entry.getEntity().getId());
            SmsSenderDao.i().delete(targetEntity);
            mData.remove(position);
            notifyDataSetChanged();
        }

        // Provide a reference to the views for each data item

        static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
            public static String TAG = RecyclerViewHolder.class.getSimpleName();
            /**
             * Held weakly and checked each time the menu is built or clicked.
             */
            private WeakReference<EntriesAdapter> mAdapterPtr;
            private Context mContext;
            public TextView valueView;

            public RecyclerViewHolder(View v, EntriesAdapter adapter) {
                super(v);
                mAdapterPtr = new WeakReference(adapter);
                mContext = adapter.mContext.getApplicationContext();

                // Uses the theme's selectable background so the row shows press feedback.
                v.setBackgroundResource(ThemeHelper
                        .getResourceId(adapter.mActivityPtr.get(), android.R.attr.selectableItemBackground));

                // A clickable row with a context menu listener opens the menu on long press.
                v.setClickable(true);
                v.setOnCreateContextMenuListener(this);

                valueView = v.findViewById(R.id.value);


            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                EntriesAdapter adapter = mAdapterPtr.get();
                if(adapter == null)
                    return;

                if(adapter.mActivityPtr.get() == null)
                    return;
                MenuInflater inflater = adapter.mActivityPtr.get().getMenuInflater();
                inflater.inflate(R.menu.context_menu_remove, menu);



                // assign menu's listeners
                final int cnt = menu.size();

                for (int i = 0; i < cnt; i++) {
                    MenuItem item = menu.getItem(i);
                    item.setOnMenuItemClickListener(mOnMyActionClickListener);
                }

            }


            /**
             * Maps action_remove to deleteItem; any other item returns false, so the click is not
             * consumed.
             */
            private final MenuItem.OnMenuItemClickListener mOnMyActionClickListener = new  MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    EntriesAdapter adapter = mAdapterPtr.get();
                    if(adapter == null)
                        return false;

                    // Read at click time, so it reflects earlier removals; the -1 of an unbound
                    // holder is caught by getItem.
                    int position = getAdapterPosition();
                    boolean result = true;
                    switch (item.getItemId()) {

                        case R.id.action_remove:
                            adapter.deleteItem(position);
                            result = true;
                            break;
                        default: {
                            result = false;
                        }
                    }
                    return result;
                }
            };
        }
    }


}
