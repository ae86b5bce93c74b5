package com.sytadex.go.gostaticsdk;

import android.content.Context;

import com.sytadex.go.gostaticsdk.beans.OptionBean;
import com.sytadex.go.gostaticsdk.beans.PostBean;
import com.sytadex.go.gostaticsdk.database.StaticDataDao;
import com.sytadex.go.gostaticsdk.utiltool.UtilTool;
import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The statistics SDK: each record is stored, then every stored record is posted to the statistics server, and what
 * the server accepted leaves the store. What could not be posted stays for the next record's upload.
 */
public class StatisticsManager {

    static final String UPLOAD_URL = "https://statistics.example/stat/upload";

    private static StatisticsManager sInstance;

    private final StaticDataDao mDao;
    final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final AtomicInteger mSequence = new AtomicInteger();

    private StatisticsManager(Context context) {
        mDao = new StaticDataDao(context.getApplicationContext());
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsManager(context);
        }
        return sInstance;
    }

    /**
     * A record of this log id and function id, posted as "logId||data".
     */
    public void uploadStaticDataForOptions(int logId, int funId, String data, OnInsertDBListener listener,
                                           OptionBean... options) {
        save(logId, funId, logId + "||" + data, listener);
    }

    /**
     * A record whose data starts with its log id, as "59||...".
     */
    public void upLoadStaticData(String data) {
        int logId = 0;
        try {
            logId = Integer.parseInt(data.substring(0, data.indexOf("||")));
        } catch (RuntimeException e) {
            UtilTool.printException(e);
        }
        save(logId, 0, data, null);
    }

    /**
     * The basic information record (protocol 19) of this product and user.
     */
    public void upLoadBasicInfoStaticData(String productId, String channel, boolean isPay, boolean needRootInfo,
                                          String key, boolean isNew, String buyChannel, int userType, String appendData) {
        String data = "19||" + productId + "||" + channel + "||" + (isPay ? 1 : 0) + "||" + (needRootInfo ? 1 : 0)
                + "||" + key + "||" + (isNew ? 1 : 0) + "||" + buyChannel + "||" + userType + "||" + appendData;
        save(19, 0, data, null);
    }

    private void save(final int logId, final int funId, final String data, final OnInsertDBListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PostBean bean = new PostBean();
                bean.mId = System.currentTimeMillis() + "_" + mSequence.incrementAndGet();
                bean.mLogId = logId;
                bean.mFunId = funId;
                bean.mData = data;
                bean.mTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onBeforeInsertToDB();
                }
                mDao.insertPostData(bean);
                if (listener != null) {
                    listener.onInsertToDBFinish();
                }
                upload();
            }
        });
    }

    /**
     * Posts every stored record in one request, one a line.
     */
    private void upload() {
        LinkedList<PostBean> beans = mDao.queryAllPostData();
        if (beans.isEmpty()) {
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < beans.size(); i++) {
            if (i > 0) {
                beans.get(i - 1).mNext = beans.get(i);
                lines.append('\n');
            }
            lines.append(beans.get(i).mData);
        }
        final PostBean head = beans.getFirst();
        Map<String, String> params = new HashMap<>();
        params.put("data", lines.toString());
        THttpRequest request = new THttpRequest(UPLOAD_URL, new IConnectListener() {
            @Override
            public void onFinish(THttpRequest request, IResponse response) {
                mDao.deletePostData(head);
            }

            @Override
            public void onException(THttpRequest request, int reason) {
                UtilTool.logStatic("upload failed, kept for later: " + reason);
            }
        });
        request.setParamMap(params);
        request.setProtocol(THttpRequest.PROTOCOL_POST);
        request.execute();
    }
}
