/*
 * Fragment version of the base screen. It keeps its host from onAttach as its context and sends
 * dialog calls to that host, so the host must be an AbsBaseActivity. post reuses the activity's
 * shared queue, failure handling and reply tagging, but delivers to this fragment's own
 * onResponse.
 */
package com.zenvero.commons.absbase;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public abstract class AbsBaseFragment extends Fragment
{
    protected View layoutView;
    protected Context mContext;

    public abstract void init();

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Null until the fragment is attached.
        mContext = activity;
    }

    public void showprogressDialog()
    {
        ((AbsBaseActivity) mContext).showprogressDialog();
    }

    public void hideprogressDialog()
    {
        ((AbsBaseActivity) mContext).hideprogressDialog();
    }

    public void toast(String msg)
    {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void onResponse(JSONObject result)
    {
        hideprogressDialog();
    }

    public void post(String url, String api, HashMap<String, Object> params)
    {
        // The reply is handed to this fragment's onResponse, not to the host activity's.
        AbsBaseActivity.send(url, params, text -> onResponse(AbsBaseActivity.reply(text, api)), error -> {
            hideprogressDialog();
            toast(AbsBaseActivity.NET_ERROR);
        });
    }
}
