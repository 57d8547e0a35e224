/*
 * Base for fragments hosted by MyBaseActivity: it borrows the activity's preferences, calls init,
 * and routes posts that take a listener through the activity.
 */
package com.zenvero.ccit.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.commons.absbase.AbsBaseFragment;

import java.util.HashMap;

public abstract class MyBaseFragment extends AbsBaseFragment
{
    protected int pagesize = 3;
    protected int currentpage = 1;
    protected SharedPreferences sp;

    public void setTitle(String text)
    {
        if (text != null)
        {
            // Looks up text_title in the fragment's own inflated view, not in the activity's
            // layout.
            TextView tv_title = (TextView) layoutView.findViewById(R.id.text_title);
            tv_title.setText(text);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The cast requires a MyBaseActivity host, or it throws ClassCastException; sp is set
        // before init, so init can use it.
        sp = ((MyBaseActivity) getActivity()).sp;
        init();
    }

    public void startActivity(Class<?> cls)
    {
        startActivity(new Intent(mContext, cls));
    }

    public void post(APICode name, HashMap<String, Object> map, Response.Listener<String> listen)
    {
        ((MyBaseActivity) getActivity()).post(name, map, listen);
    }

    /**
     * Unlike the listener overload, this calls the fragment's inherited post directly rather than
     * going through the activity.
     */
    public void post(APICode method, HashMap<String, Object> params)
    {
        post(APICode.getUrl(method), method.toString(), params);
    }

}
