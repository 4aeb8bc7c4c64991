/*
 * Shows running system processes in a list. onCreateView starts a background scan that fills
 * arrayApps through GetListApp.getSysProcesses. onPostExecute then wraps the result in a
 * ListSysProcessAdapter on the UI thread. Returning from the app-details screen the adapter opens
 * lands in onActivityResult, which starts a fresh scan, each with its own progress dialog.
 */
package com.norvora.process.process;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvora.process.R;

import java.util.ArrayList;

public class ProcessSysApplication extends Fragment {
    ArrayList<AppsListItem> arrayApps;
    ListSysProcessAdapter adapter;
    private ListView listView;
    private ActivityManager mActivityManager;
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started scan; onPreExecute sets it, so after a rescan onDestroy
     * cancels only the newest task.
     */
    private GetListAppSys scan;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.application_management, container, false);
        // Set before the scan starts, since doInBackground and the adapter both use it.
        mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        listView = view.findViewById(R.id.listView);
        new GetListAppSys().execute();
        return view;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running when the screen goes is cancelled, so its onPostExecute never
        // runs against the dead window, and its dialog is dismissed here instead.
        if (scan != null) {
            scan.cancel(true);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its code, triggers a rescan so the list is rebuilt after the
        // settings screen closes.
        new GetListAppSys().execute();
    }

    class GetListAppSys extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the scan starts and dismissed after onPostExecute, even
            // if building the adapter throws, or in onDestroy if the screen goes first.
            scan = this;
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.scanning));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and writes the shared arrayApps field, which onPostExecute
            // reads after this returns; the Activity serves as both Context and Activity.
            arrayApps = GetListApp.getSysProcesses(mActivityManager, getActivity(), getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // A new adapter replaces the old one on every scan rather than updating it.
                adapter = new ListSysProcessAdapter(getActivity(), R.layout.process_row, arrayApps, mActivityManager);
                adapter.setFragment(ProcessSysApplication.this);
                listView.setAdapter(adapter);
            } catch (Exception e) {
            }
            progressDialog.dismiss();
        }
    }
}
