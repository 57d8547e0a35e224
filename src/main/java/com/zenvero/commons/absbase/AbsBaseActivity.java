/*
 * Base screen: onCreate sets the subclass layout and then calls init. It adds navigation, toasts
 * and a lazily built progress dialog. It also sends form POSTs through one process-wide Volley
 * queue whose network layer is a plain HttpURLConnection call. A reply is parsed as JSON, tagged
 * with the caller's api name and handed to onResponse on the main thread; the default onResponse
 * only hides the dialog. Any network or HTTP failure hides the dialog and shows a fixed toast.
 * postfile builds a multipart body by hand on a worker thread and ends in the same onResponse.
 */
package com.zenvero.commons.absbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.zenvero.commons.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsBaseActivity extends Activity
{
    /**
     * Package-private so AbsBaseFragment shows the same error text.
     */
    static final String NET_ERROR = "网络连接失败，请稍后再试";
    /**
     * Static, so every screen shares one queue; it is created on the first send.
     */
    private static RequestQueue queue;

    protected Context mContext = this;
    private Dialog progressDialog;

    protected abstract void init();

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set before init, so init can look up views.
        setContentView(getLayoutResId());
        init();
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void startActivity(Class<?> cls)
    {
        startActivity(new Intent(mContext, cls));
    }

    public void startActivityResult(Class<?> cls, Bundle extras)
    {
        Intent intent = new Intent(mContext, cls);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        // The request code is always 0, so onActivityResult cannot tell callers apart by code.
        startActivityForResult(intent, 0);
    }

    public void toast(String msg)
    {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showprogressDialog()
    {
        // Posted to the UI thread so worker threads, such as postfile's, can call it. A finishing
        // activity skips the show.
        runOnUiThread(() -> {
            if (isFinishing())
            {
                return;
            }
            // Built on first use and reused after that.
            if (progressDialog == null)
            {
                progressDialog = new Dialog(this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                ((TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText("加载中...");
            }
            progressDialog.show();
        });
    }

    public void hideprogressDialog()
    {
        runOnUiThread(() -> {
            // A dialog that is null or already hidden is left alone.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        });
    }

    public void onResponse(JSONObject result)
    {
        hideprogressDialog();
    }

    public void post(String url, String api, HashMap<String, Object> params)
    {
        // The api name is put into the reply so one onResponse override can tell calls apart;
        // post(url, "login", p) delivers the parsed reply plus "api":"login".
        postwithoutListen(url, api, params, text -> onResponse(reply(text, api)));
    }

    /**
     * The listener gets the raw reply text, unparsed and without the api tag.
     */
    public void postwithoutListen(String url, String api, HashMap<String, Object> params, Response.Listener<String> listener)
    {
        // On failure the dialog is hidden and the network-error toast is shown.
        send(url, params, listener, error -> {
            hideprogressDialog();
            toast(NET_ERROR);
        });
    }

    public void postfile(String url, HashMap<String, Object> params, String fileKey, File file)
    {
        // Runs off the main thread because HttpURLConnection blocks; each outcome is passed back
        // through runOnUiThread.
        new Thread(() -> {
            try
            {
                // A time-based boundary marks every part and the closing line, so it must not
                // occur inside the data.
                String boundary = "----commons" + System.currentTimeMillis();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (Map.Entry<String, Object> e : params.entrySet())
                {
                    // Each param becomes a text part whose value is String.valueOf of the entry,
                    // so a null value is sent as the text null.
                    part(body, boundary, "name=\"" + e.getKey() + "\"\r\n",
                            String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8));
                }
                // Without a file, only the text parts are sent.
                if (file != null)
                {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    copy(new FileInputStream(file), data);
                    // The file part is always labelled image/jpeg, whatever the file holds.
                    part(body, boundary, "name=\"" + fileKey + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: image/jpeg\r\n", data.toByteArray());
                }
                // The closing boundary takes two trailing dashes, which end the multipart body.
                body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                byte[] reply = http(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
                // Unlike post, this result gets no api tag.
                JSONObject result = JSON.parseObject(new String(reply, StandardCharsets.UTF_8));
                runOnUiThread(() -> onResponse(result));
            }
            catch (Exception e)
            {
                // A failure in any step, whether reading the file, an error HTTP status or parsing
                // the JSON, ends here with the network-error toast.
                runOnUiThread(() -> {
                    hideprogressDialog();
                    toast(NET_ERROR);
                });
            }
        }).start();
    }

    static JSONObject reply(String text, String api)
    {
        // The reply must be JSON text; the api name then overwrites any "api" field the server
        // sent.
        JSONObject result = JSON.parseObject(text);
        result.put("api", api);
        return result;
    }

    /**
     * Static and package-private so AbsBaseFragment uses the same queue and request shape.
     */
    static void send(String url, HashMap<String, Object> params, Response.Listener<String> listener,
            Response.ErrorListener errorListener)
    {
        Request<String> request = new StringRequest(Request.Method.POST, url, listener, errorListener)
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley form-encodes this map as the POST body, using String.valueOf of each
                // value.
                Map<String, String> form = new HashMap<String, String>();
                for (Map.Entry<String, Object> e : params.entrySet())
                {
                    form.put(e.getKey(), String.valueOf(e.getValue()));
                }
                return form;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                // Decoded as UTF-8 whatever charset the server declares; the null cache entry
                // matches caching being off.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
            }
        };
        // Nothing is cached: not this request, and not the queue, which uses NoCache.
        request.setShouldCache(false);
        queue().add(request);
    }

    // Volley's own HTTP stack needs org.apache.http, which newer Android hosts lack.
    private static synchronized RequestQueue queue()
    {
        // The method is synchronized, so two threads sending at once still create only one queue.
        if (queue == null)
        {
            // The network layer sends each request through http(), so any IOException, including
            // one for a non-2xx status, reaches the error listener as a VolleyError.
            queue = new RequestQueue(new NoCache(), request -> {
                try
                {
                    // Built from bytes alone, the response reports status 200 with no headers,
                    // whatever the server returned.
                    return new NetworkResponse(http(request.getUrl(), request.getBodyContentType(), request.getBody()));
                }
                catch (IOException e)
                {
                    throw new VolleyError(e);
                }
            });
            // Starts the dispatcher threads; requests added before this would wait.
            queue.start();
        }
        return queue;
    }

    private static void part(OutputStream out, String boundary, String head, byte[] data) throws IOException
    {
        // Each part is a boundary line, a disposition header built from head, a blank line, then
        // the raw data and a closing CRLF.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + head + "\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] http(String url, String contentType, byte[] body) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            // 15 s to connect and 30 s to read; hitting either limit throws an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            // A null body sends zero bytes.
            out.write(body == null ? new byte[0] : body);
            out.close();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // getInputStream throws for error statuses, so only a successful reply body is
            // returned.
            copy(conn.getInputStream(), reply);
            return reply.toByteArray();
        }
        finally
        {
            // Disconnecting in finally releases the connection on both the success and failure
            // paths.
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            byte[] buf = new byte[8192];
            // Copies 8 KB chunks until read returns -1, then closes only the input; the caller
            // owns the output stream.
            for (int n; (n = in.read(buf)) != -1;)
            {
                out.write(buf, 0, n);
            }
        }
        finally
        {
            in.close();
        }
    }
}
