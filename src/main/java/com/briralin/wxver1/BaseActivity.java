/*
 * Serves as the common parent of the app's screens, giving every subclass shared static settings,
 * window setup and helper methods. onCreate hides the title bar and sets keyboard panning before
 * subclasses set their layouts. NetWork posts form fields to the server url plus a servlet name
 * and hands the body to handleEntity, returning the text or "offline". showLoad and disMisLoad
 * share the dialog field.
 */
package com.briralin.wxver1;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.xml.sax.XMLReader;

public class BaseActivity extends ActivityGroup {
    public static String pcUrl = "http://203.0.113.1:8102/SystemConfig.xml";

    public static int examAllNumber = 0;
    public static Integer limitId = null;
    public static String limitName = null;
    public static String has_limit = "0";

    /**
     * Read from the system property wxver1.server.url when set, else the default; NetWork appends
     * the servlet name directly, so with servlet s the request goes to .../WX_Elvis/s and the
     * value must end with a slash.
     */
    public static String url = System.getProperty("wxver1.server.url", "http://203.0.113.2:8200/WX_Elvis/");

    /**
     * Static, so one array is shared by all activities and keeps its contents until the process
     * ends.
     */
    public static JSONArray jsPaper = new JSONArray();

    Resources res;

    String baseUserId = null;
    Dialog dialog;

    private int guideResourceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is added, so it runs ahead of super.onCreate and of the
        // subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // Cached for getStr(int), which would fail on a null res if called before onCreate.
        res = getResources();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * ObjName and ObjContent are parallel lists; pair i becomes form field
     * ObjName[i]=ObjContent[i]. The call blocks until the server answers, returning the body, null
     * when the response has no entity, or "offline" on any exception.
     */
    public String NetWork(String servlet, List<String> ObjName,
                          List<String> ObjContent) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url + servlet);
        HttpParams hp = httpPost.getParams();
        // Both timeouts are 1500000 ms, which is 25 minutes.
        hp.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 1500000);
        hp.setIntParameter("http.connection.timeout", 1500000);
        String returnjsonResult = null;
        try {
            // Looper.prepare throws if the current thread already has a Looper, and the catch
            // turns that into "offline" before any request is sent.
            Looper.prepare();
            if (ObjName != null) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                for (int i = 0; i < ObjName.size(); i++) {
                    params.add(new BasicNameValuePair(ObjName.get(i), ObjContent
                            .get(i)));
                }

                // Fields are URL-form encoded in UTF-8; for example names [a] and contents [1 2]
                // give the body a=1+2.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                        HTTP.UTF_8);

                httpPost.setEntity(entity);
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                returnjsonResult = handleEntity(httpEntity, HTTP.UTF_8);
            }
        } catch (Exception e) {
            // Every failure, from a short ObjContent to a network or read error, is reported as
            // the same literal string.
            returnjsonResult = "offline";
            return returnjsonResult;
        } finally {
            // Runs on every path, including the return inside catch, releasing this call's own
            // client.
            httpClient.getConnectionManager().shutdown();
        }
        return returnjsonResult;
    }

    /**
     * Returns the decoded image only for HTTP 200 and null for other codes; decodeStream also
     * yields null if the bytes are not an image. Only the connect timeout is set, at 5 seconds.
     */
    public static Bitmap getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        if (conn.getResponseCode() == 200) {
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        }
        return null;
    }

    /**
     * Treats null, the empty string and the word null in any case, such as NULL, as missing.
     */
    public boolean isNull(String s) {
        return s == null || "".equals(s) || "null".equalsIgnoreCase(s);
    }

    /**
     * Each call replaces the dialog field, so disMisLoad dismisses only the most recently shown
     * dialog.
     */
    public void showLoad(String mess) {
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.load);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.load, null);

        TextView showLoadTitle = (TextView) view.findViewById(R.id.showLoadTitle);
        showLoadTitle.setText(mess);
        dialog.setContentView(view);
        dialog.show();
    }

    public boolean isStr(String s) {
        return !isNull(s);
    }

    public void gotoExistActivity(Class<?> c) {
        Intent intent = new Intent(this, c);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

    }

    public void gotoActivity(Class<?> c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    public String getStr(int id) {
        return res.getString(id);
    }

    public String getStr(EditText et) {
        return et.getText().toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishes the screen, then still passes the key on to super.onKeyDown.
                finish();
                System.gc();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the whole body into memory in 1024-byte chunks and decodes it once at the end, so
     * multibyte characters split across chunks stay intact. Returns null for a null entity.
     */
    public String handleEntity(HttpEntity entity, String encoding)
            throws IOException {
        if (entity != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            long count = 0;
            int rb = 0;
            InputStream is = entity.getContent();
            while ((rb = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, rb);
                count += rb;
            }
            byte[] res = outStream.toByteArray();
            outStream.close();
            is.close();
            return new String(res, encoding);
        }
        return null;
    }

    public void disMisLoad() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Formats the current time as year, month and day with Chinese unit characters and two-digit
     * month and day; returns null if formatting throws.
     */
    public String getNowDate() {
        SimpleDateFormat formatter;
        Date curDate;
        String strNowTime = null;
        try {
            formatter = new SimpleDateFormat("yyyy年MM月dd日");
            curDate = new Date(System.currentTimeMillis());
            strNowTime = formatter.format(curDate);
        } catch (Exception e) {
        }
        return strNowTime;
    }

    /**
     * Steps back one day at a time to Monday, then collects seven consecutive days, Monday through
     * Sunday, all at the current time of day. On a Sunday it steps back six days, so Sunday ends
     * the week.
     */
    public Date[] getWeekDay() {
        Calendar calendar = Calendar.getInstance();
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_WEEK, -1);
        }
        Date[] weekdays = new Date[7];
        for (int i = 0; i < 7; i++) {
            weekdays[i] = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return weekdays;
    }


    Spanned richText;

    /**
     * Parses s with a handler that colours mytag content green; the result is kept in richText,
     * but the returned String holds only the text, so the colour span survives only in richText.
     */
    public String HtmlShow(String s) {
        String html = s;

/** 创建TagHandler对象 */
        Html.TagHandler tagHandler = new Html.TagHandler() {

            // Output position where the latest mytag opened; a nested mytag would overwrite it.
            private int index = 0;

            @Override
            public void handleTag(boolean opening, String tag, Editable output,
                                  XMLReader xmlReader) {

// 判断此HTML标签是否需要处理（mytag是我们定义的标签）
                if ("mytag".equals(tag)) {
// 开始标签
                    if (opening) {
// 获取开始标签的位置
                        index = output.length();
                    }
// 结束标签
                    else {
// 获取内容
                        int length = output.length();
                        String text = output.subSequence(index, length)
                                .toString();
// 创建SpannableString对象，并将字符串text应用自定义的样式
                        SpannableString spanStr = new SpannableString(text);
                        spanStr.setSpan(new ForegroundColorSpan(Color.GREEN),
                                0, text.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
// 删除旧的字符串
                        output.replace(index, length, spanStr);
                    }
                }

            }
        };

/** 解析HTML字符串 */
        richText = Html.fromHtml(html, null, tagHandler);
        return "" + richText;

    }

    protected void setGuideResId(int id) {
        guideResourceId = id;
    }
}
