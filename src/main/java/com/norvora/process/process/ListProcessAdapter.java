/*
 * Binds the user process list to rows of the layout given at construction, each showing name,
 * icon, formatted size and a foreground or background label. Rows are recycled with a view holder
 * kept in the row's tag. The row's action button opens the system app-details screen for that item
 * through the fragment set with setFragment, which must be set before any click. In
 * ProcessUserApplication that fragment rescans in onActivityResult.
 */
package com.norvora.process.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvora.process.R;

import java.util.ArrayList;

public class ListProcessAdapter extends ArrayAdapter implements PopupMenu.OnMenuItemClickListener{

    /**
     * The same list handed to the ArrayAdapter superclass; getView reads rows from it by position.
     */
    ArrayList<AppsListItem> arrayApps;
    Activity context;
    int layoutID;
    private Fragment fragment;
    /**
     * appsListItem and positionnum hold the last row whose action button was pressed; they are set
     * only in the click listener.
     */
    AppsListItem appsListItem;
    int positionnum;
    private ActivityManager mActivityManager;
    public ListProcessAdapter(Activity context, int layoutID, ArrayList<AppsListItem> arraylist,ActivityManager mActivityManager) {
        super(context, layoutID, arraylist);

        this.context=context;
        this.layoutID=layoutID;
        this.arrayApps=arraylist;
        this.mActivityManager=mActivityManager;
    }
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private void deleteFiles(AppsListItem appsListItem1) {
    }

    /**
     * Called when a menu item has been invoked.  This is the first code
     * that is executed; if it returns true, no other callbacks will be
     * executed.
     *
     * @param item The menu item that was invoked.
     * @return Return true to consume this click and prevent others from
     * executing.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        item.getItemId();
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder stored as the tag only when no recycled view is
        // given. A recycled row reuses the holder from its tag, so every field set below must be
        // set on each call or it keeps the previous row's value.
        MyViewHolder mViewHolder = null;
        View row = convertView;
        if (row==null)
        {
            LayoutInflater inflater=context.getLayoutInflater();
            row=inflater.inflate(layoutID,null);

            mViewHolder = new MyViewHolder(row);
            row.setTag(mViewHolder);}
        else {
            mViewHolder = (MyViewHolder) row.getTag();
        }
        String name= arrayApps.get(position).getApplicationName();
        Drawable icon= arrayApps.get(position).getApplicationIcon();
        long size= arrayApps.get(position).getSize();
        int forgound=arrayApps.get(position).getForeground();
        mViewHolder.name.setText(name);
        mViewHolder.icon.setImageDrawable(icon);
        // Size goes through StorageUtil.convertStorage, so for example 1536 bytes shows as 1.5 KB.
        mViewHolder.size.setText(StorageUtil.convertStorage(size));
        // Only IMPORTANCE_FOREGROUND counts as foreground and hides riskpic, which a recycled row
        // may still show. Every other value, including IMPORTANCE_VISIBLE, shows "background" and
        // makes riskpic visible.
        if (forgound==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            mViewHolder.forground.setText("foreground");
            mViewHolder.riskpic.setVisibility(View.GONE);
        } else {
            mViewHolder.forground.setText("background");
            mViewHolder.riskpic.setVisibility(View.VISIBLE);
        }


        if (arrayApps.get(position).isSystem()){

        }
        // A new listener is set on each bind so the captured position matches the row now shown
        // rather than the one the recycled view held before.
        mViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positionnum = position;
                appsListItem = arrayApps.get(positionnum);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings screen is addressed by a package: URI built from the item's package
                // name.
                Uri uri = Uri.parse("package:"+appsListItem.getPackageName());
                intent.setData(uri);
                // Started from the fragment with request code 0, so the result returns to that
                // fragment's onActivityResult.
                fragment.startActivityForResult(intent, 0);
            }
        });

        return row;
    }



    class MyViewHolder {
        ImageView icon,btnAction,riskpic;
        TextView name;
        TextView size;
        TextView forground;



        MyViewHolder(View v) {
            icon = v.findViewById(R.id.icon);
            name = v.findViewById(R.id.name);
            size = v.findViewById(R.id.size);
            forground = v.findViewById(R.id.forgound);
            btnAction = v.findViewById(R.id.btnAction);
            riskpic = v.findViewById(R.id.riskpic);

        }
    }

}
