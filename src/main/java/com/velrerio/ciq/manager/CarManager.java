/*
 * Fetches two HTML pages with Jsoup and parses their tables into lists held by one shared
 * instance. getPreviewListCommand builds the preview URL, fills the parallel lists of CarInfo rows
 * and InfoLink values, and records any error text from the page; the five InfoLink values match
 * the arguments getResoultListCommand takes, so that call can follow. Both methods block on the
 * network, reset shared fields first, notify the registered CarDownLoadManager listeners, and
 * return 1 if rows were parsed, else 0. The getters return the live lists, which later queries
 * clear and refill in place.
 */
package com.velrerio.ciq.manager;

import android.content.Context;

import com.velrerio.ciq.data.CarInfo;
import com.velrerio.ciq.data.CarResoultInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CarManager {
    /**
     * Last fetched page; a preview query nulls it first, so a failed preview fetch leaves it null.
     */
    public Document mJsoupDocumet;//获取到的网页文档

    private String url;
    private List<CarInfo> mCarInfoList;//违章列表
    /**
     * Parallel to mCarInfoList: entry i holds the follow-up query values for row i.
     */
    private List<CarInfo.InfoLink> mInfoLink;
    private List<CarResoultInfo> mCarResoultList;
    /**
     * Error text from the last query; empty means no error was found.
     */
    private String mExceptionString = "";
    public static String BASE = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/";
    public static String PREVIEWURL = BASE + "wzcx_preview.jsp?";
    public static String RESOULTURL = BASE + "wzcx_result.jsp?";
    private static CarManager mCarManager;

    /**
     * Listeners are notified in registration order, and nothing stops a duplicate, so a listener
     * added twice gets each event twice.
     */
    private final List<CarDownLoadManager> dialListeners = new ArrayList<CarDownLoadManager>();

    public void addDialListener(final CarDownLoadManager l) {
        dialListeners.add(l);
    }

    public void removeDialListener(final CarDownLoadManager l) {
        dialListeners.remove(l);
    }

    /**
     * Callbacks run synchronously on the thread that runs the query.
     */
    private void fireDialListenerEvent(final int status) {
        for (final CarDownLoadManager l : dialListeners) {
            l.onDownLoadListener(status);
        }
    }


    private CarManager(Context mContext) {
        mCarInfoList = new ArrayList<CarInfo>();
        mInfoLink = new ArrayList<CarInfo.InfoLink>();
        mCarResoultList = new ArrayList<CarResoultInfo>();
    }

    /**
     * After the first call, the same instance is returned whatever context is passed.
     */
    public static CarManager getInstance(Context context) {
        if (mCarManager == null) {
            mCarManager = new CarManager(context);
        }
        return mCarManager;
    }

    /**
     * @return the mCarInfoList
     */
    public List<CarInfo> getCarInfoList() {
        return mCarInfoList;
    }


    /**
     * @return the mInfoLink
     */
    public List<CarInfo.InfoLink> getInfoLinkList() {
        return mInfoLink;
    }

    /**
     * @return the mExceptionString
     */
    public String getmExceptionString() {
        return mExceptionString;
    }

    /**
     * @param mExceptionString the mExceptionString to set
     */
    public void setmExceptionString(String mExceptionString) {
        this.mExceptionString = mExceptionString;
    }

    /**
     * 获取违章记录列表
     *
     * @return :列表不为空时返回1，否则返回0
     */
    public int getPreviewListCommand(String sf, String no, String fdjh) {
        // Resetting first means a failed fetch or an error page returns 0 rather than stale rows.
        mCarInfoList.clear();
        mInfoLink.clear();
        mJsoupDocumet = null;
        mExceptionString = "";

        List<String> cellTexts = new ArrayList<String>();
        List<String> scriptStatements = new ArrayList<String>();
        try {
            // Parameters are concatenated without URL encoding, so callers must pass text that is
            // valid in a query string.
            url = PREVIEWURL + "sf=" + sf + "&carno=" + no + "&fdjh=" + fdjh;
            System.out.print("url = " + url + "===");
            // Blocking fetch; the timeout is in milliseconds, so 2000000 is about 33 minutes.
            mJsoupDocumet = Jsoup.connect(url).timeout(2000000).get();
            Elements eles = mJsoupDocumet.select("td");

            // A centered paragraph inside a cell of height 30 is taken as the server's error
            // message; if there are several, the text of the last one wins.
            Elements error = eles.select("td[height=30]").select("P[align=center]");
            for (Element message : error) {
                mExceptionString = message.text();
            }
            if (mExceptionString.equals("")) {
                // 表格文本，每辆车5列
                Elements carCells = eles.select("td[align=center]").select("td[class=font121]");
                for (Element cell : carCells) {
                    cellTexts.add(cell.text());
                }

                // 脚本中的表单赋值语句，与表格列一一对应
                Elements scripts = eles.select("script[language=javascript]");
                for (Element script : scripts) {
                    // Entry u of scriptStatements is read with the same index as table cell u.
                    // The statements must therefore come in column order, with nothing before
                    // the first one.
                    String[] statements = script.html().split(";");
                    for (int i = 0; i < statements.length; i++) {
                        scriptStatements.add(statements[i]);
                    }
                }

                System.out.println(scriptStatements.size() + "----");

                // Integer division drops a partial row; for example, 12 cells give 2 cars, and the
                // last 2 cells are skipped.
                int size = cellTexts.size() / 5;
                int j = 0;
                int u = 0;
                // u walks the five columns of row i, then j moves it to 5*(i+1); for row 1, cells
                // 5 to 9 pair with statements 5 to 9.
                for (int i = 0; i < size; i++) {
                    CarInfo item = new CarInfo();
                    CarInfo.InfoLink itemLink = new CarInfo.InfoLink();

                    item.mCarNo = cellTexts.get(u);
                    // Each value is found by removing the assignment prefix and every double
                    // quote; a statement without that prefix keeps its text minus the quotes.
                    // There must be at least as many statements as cells, or get throws
                    // IndexOutOfBoundsException, which is not caught here.
                    itemLink.sf = scriptStatements.get(u).replace("document.form1.sf.value=\"", "").replace("\"", "");

                    u = u + 1;
                    item.mCarStyle = cellTexts.get(u);
                    itemLink.hpzl = scriptStatements.get(u).replace("document.form1.hpzl.value=\"", "").replace("\"", "");
                    u = u + 1;
                    item.mCarColor = cellTexts.get(u);
                    itemLink.hphm = scriptStatements.get(u).replace("document.form1.hphm.value=\"", "").replace("\"", "");
                    u = u + 1;
                    item.mCarPeriod = cellTexts.get(u);
                    itemLink.fdjh = scriptStatements.get(u).replace("document.form1.fdjh.value=\"", "").replace("\"", "");
                    u = u + 1;
                    item.mCarState = cellTexts.get(u);
                    itemLink.yxqz = scriptStatements.get(u).replace("document.form1.yxqz.value=\"", "").replace("\"", "");

                    j = j + 5;
                    u = j;
                    mCarInfoList.add(item);
                    mInfoLink.add(itemLink);
                }
            }
            // Fired both when rows were parsed and when error text was read, so callers must also
            // check getmExceptionString or the return value.
            fireDialListenerEvent(CarDownLoadManager.ListenerState.RETURN_OK);

        } catch (IOException e) {
            e.printStackTrace();
            fireDialListenerEvent(CarDownLoadManager.ListenerState.RETURN_ERROR);
            System.out.println("获取违章信息列表错误");
        }
        return mCarInfoList.size() > 0 ? 1 : 0;
    }


    /**
     * 获取记录结果
     *
     * @return ：结果不为空时返回1，否则返回0
     */
    public int getResoultListCommand(String sf, String hpzl, String hphm, String fdjh, String yxqz) {
        // Unlike the preview query, this one fires RETURN_PROGRESS before fetching, and it keeps
        // the old mJsoupDocumet if the fetch fails.
        mCarResoultList.clear();
        fireDialListenerEvent(CarDownLoadManager.ListenerState.RETURN_PROGRESS);

        mExceptionString = "";
        List<String> entries = new ArrayList<String>();
        try {
            url = RESOULTURL + "sf=" + sf + "&hpzl=" + hpzl + "&hphm=" + hphm + "&fdjh=" + fdjh + "&yxqz=" + yxqz;
            mJsoupDocumet = Jsoup.connect(url).timeout(2000000).get();

            // Only rows with this exact mouse-over attribute count as data rows; their cells are
            // read in document order.
            Elements cells = mJsoupDocumet.select("tr[onMouseOver=this.style.backgroundColor='ff9900']").select("td");
            for (Element cell : cells) {
                entries.add(cell.text());
                // A cell whose onClick (or a descendant's) has a quoted argument adds one more
                // entry, BASE plus the first quoted text. For example, go('d.jsp?id=1') splits
                // into three parts, so BASE + d.jsp?id=1 is added.
                if (cell.getAllElements().attr("onClick").split("'").length > 2) {
                    entries.add(BASE + cell.getAllElements().attr("onClick").split("'")[1]);
                }
            }

            if (entries.size() > 0) {
                // Each row should give five cell texts plus one link, 6 entries; the link follows
                // the fourth cell, so url is read fifth and state sixth. For example, 13 entries
                // make 2 rows, and the last entry is dropped.
                int size = entries.size() / 6;
                int j = 0;
                int u = 0;
                for (int i = 0; i < size; i++) {
                    CarResoultInfo item = new CarResoultInfo();
                    item.no = entries.get(u);
                    u = u + 1;
                    item.time = entries.get(u);
                    u = u + 1;
                    item.space = entries.get(u);
                    u = u + 1;
                    item.style = entries.get(u);
                    u = u + 1;
                    item.url = entries.get(u);
                    u = u + 1;
                    item.state = entries.get(u);

                    j = j + 6;
                    u = j;
                    mCarResoultList.add(item);
                }
                fireDialListenerEvent(CarDownLoadManager.ListenerState.RETURN_OK);
            } else {
                // When no rows are found, the same message is set as for a failed fetch.
                mExceptionString = "查询错误！！";
                fireDialListenerEvent(CarDownLoadManager.ListenerState.RETURN_ERROR);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mExceptionString = "查询错误！！";
            fireDialListenerEvent(CarDownLoadManager.ListenerState.RETURN_ERROR);
            System.out.println("获取违章信息结果列表错误");
        }
        return mCarResoultList.size() > 0 ? 1 : 0;

    }

    /**
     * @return the mCarResoultList
     */
    public List<CarResoultInfo> getmCarResoultList() {
        return mCarResoultList;
    }

    /**
     * @param mCarResoultList the mCarResoultList to set
     */
    public void setmCarResoultList(List<CarResoultInfo> mCarResoultList) {
        // The list passed in is the one later queries clear and fill, so the caller's list is
        // changed in place.
        this.mCarResoultList = mCarResoultList;
    }


}
