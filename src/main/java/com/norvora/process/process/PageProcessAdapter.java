/*
 * Supplies the two tabs of the process screen, user processes at position 0 and system processes
 * at 1, with titles from string resources.
 */
package com.norvora.process.process;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.norvora.process.R;

public class PageProcessAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private FragmentManager fm;

    public PageProcessAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.fm = fm;
    }


    /**
     * POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so both
     * fragments are rebuilt through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;

        // getCount is 2, so only cases 0 and 1 are asked for; any other index would return null.
        switch (i){
            case 0:
                fragment = new ProcessUserApplication();
                break;
            case 1:
                fragment = new ProcessSysApplication();
                break;
        }
        return fragment;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        Fragment fragment = (Fragment) object;

        // After the superclass removes the fragment, its view is taken out of the container and
        // the fragment manager's back stack is popped once.
        container.removeView(fragment.getView());

        fm.popBackStack();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tittle = null;
        switch (position){
            case 0:
                tittle = context.getString(R.string.user);
                break;
            case 1:
                tittle = context.getString(R.string.system);
                break;
        }

        return tittle;
    }
}
