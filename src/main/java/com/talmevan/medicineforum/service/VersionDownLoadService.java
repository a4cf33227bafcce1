/*
 * Downloads the update package named by an EUpdate in the start intent, shows progress in an
 * ongoing notification, then opens the system installer. onStartCommand runs downFile on a new
 * thread. That thread writes the shared downloadRatio field, and message 0 in obtainMsg reads it
 * once a second to redraw the notification. At 100 that loop cancels the notification and stops
 * the service, while message 1 reports a network failure. openFile starts installation only when
 * the file length equals the advertised packageSize.
 */
package com.talmevan.medicineforum.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talmevan.medicineforum.Const;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EUpdate;
import com.talmevan.medicineforum.system.HandlerCallBackListener;
import com.talmevan.medicineforum.system.HandlerManager;
import com.talmevan.medicineforum.utils.ToastMaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VersionDownLoadService extends Service implements HandlerCallBackListener {

    /**
     * Every progress update uses this one ID, so each notify replaces the previous one and cancel
     * removes it.
     */
    private static final int NOTIFY_ID = 0;
    private Intent notifyIntent;
    private NotificationManager notificationMrg;
    private Notification notification;
    private HandlerManager.SunnyHandler mHandler;
    /**
     * Percentage from 0 to 100, written by the download thread and read in obtainMsg; the value
     * 100 signals completion.
     */
    private int downloadRatio;
    private RemoteViews contentView;
    /**
     * Kept from the start intent so that openFile can compare the downloaded size with
     * packageSize.
     */
    private EUpdate version;

    @Override
    public void onCreate() {
        super.onCreate();

        notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The message codes this handler carries are the ones handled in obtainMsg.
        mHandler = HandlerManager.getInstance().getHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or a missing extra leaves version null, and
        // nothing is downloaded.
        version = intent == null ? null : (EUpdate) intent.getSerializableExtra("update_version");
        if (version != null) {
            // The network and file work runs off the main thread; a second start command
            // overwrites version and starts another thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(version.downloadURL)) {
                        downFile(version.downloadURL);
                    }
                }
            }).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    private void displayDownLoadInfo(int ratio) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        // The intent and RemoteViews are created once and reused by the once-per-second refreshes.
        if (notifyIntent == null) {
            notifyIntent = new Intent(this, VersionDownLoadService.class);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);

        Resources res = getResources();
        // Only the first call inflates the RemoteViews layout; later calls update its text and
        // progress.
        if (notification == null) {
            notification = new Notification(R.drawable.ic_launcher,
                    res.getString(R.string.updata_notifiaction_info_text), System
                    .currentTimeMillis());
            contentView = new RemoteViews(getPackageName(), R.layout.notification_version);
        }

        contentView.setTextViewText(R.id.n_title, res.getString(R.string.updata_notifiaction_title));

        // For example, a ratio of 42 fills the format placeholder with "42%".
        contentView.setTextViewText(R.id.n_text, String.format(
                res.getString(R.string.updata_notifiaction_current_progressbar_test), ratio + "%"));
        // The maximum is 100 and the ratio is the progress; false keeps the bar determinate.
        contentView.setProgressBar(R.id.n_progress, 100, ratio, false);
        mBuilder.setContent(contentView).setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).setTicker("正在下载")
                .setPriority(Notification.PRIORITY_DEFAULT).setOngoing(true)
                .setSmallIcon(R.drawable.fans_icon);
        notification = mBuilder.build();
        // Assigning flags replaces the builder's flags with just the ongoing flag, so only a
        // cancel in code removes the notification.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationMrg.notify(NOTIFY_ID, notification);
    }

    public File downFile(String downLoadURL) {

        FileOutputStream fos = null;
        File apkFile = null;
        File downDir = new File(Const.Path.DOWNLOAD);
        // mkdir creates only the last path segment, so the parent of Const.Path.DOWNLOAD must
        // already exist.
        if (!downDir.exists()) {
            downDir.mkdir();
        }

        HttpParams httpParameters = new BasicHttpParams();
        // Only the connect timeout is set, at 10 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpGet getMethod = new HttpGet(downLoadURL);

        try {
            HttpResponse response = httpClient.execute(getMethod);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            // This is -1 when the server sends no length, and the ratio below then stays 0 until
            // the end.
            long total = entity.getContentLength();// 文件大小

            if (is != null) {
                // For example, a URL ending in /app/forum-2.apk is saved as forum-2.apk in the
                // download directory.
                apkFile = new File(downDir, parseUrlObtFileName(downLoadURL));
                fos = new FileOutputStream(apkFile);
                byte[] buf = new byte[1024];
                int ch = -1;
                int count = 0;
                // Starts the progress loop in obtainMsg before the first byte is read.
                mHandler.sendEmptyMessage(0);
                while ((ch = is.read(buf)) != -1) {
                    fos.write(buf, 0, ch);
                    count += ch;
                    // Multiplying by 100L does the math in long. For example, 512000 of 2048000
                    // bytes gives 25.
                    downloadRatio = total > 0 ? (int) (count * 100L / total) : 0;
                }
                // Forced to 100 even when the length was unknown, so the progress loop ends.
                downloadRatio = 100;
                // Drops any pending delayed tick and posts one at once, so completion is handled
                // without waiting up to a second.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
                // Runs before fos is closed; FileOutputStream has no buffer of its own, so the
                // written bytes already count in the file length.
                openFile(apkFile);
            }
        } catch (ClientProtocolException e) {
            // Protocol errors only cancel the notification and stop the service, with no toast.
            closeNotifiaction();
        } catch (IOException e) {
            e.printStackTrace();
            closeNotifiaction();
            // Message 1 makes obtainMsg show a network error toast.
            mHandler.sendEmptyMessage(1);
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                    Log.i("VersionDownLoadService", "close stream success");
                }
            } catch (IOException e) {
                Log.w("VersionDownLoadService", "close stream failure");
            }
            // Shuts down the client's connections whether the download succeeded or failed.
            httpClient.getConnectionManager().shutdown();
        }
        // Null if the request failed or the stream was null before the file was created.
        return apkFile;
    }

    private String parseUrlObtFileName(String downLoadURL) {
        // lastIndexOf returns -1 when there is no slash, so the whole URL becomes the name.
        return downLoadURL.substring(downLoadURL.lastIndexOf("/") + 1, downLoadURL.length());
    }

    private void closeNotifiaction() {
        notificationMrg.cancel(NOTIFY_ID);
        stopSelf();
    }

    private void openFile(File f) {
        if (f == null) {
            return;
        }
        long size = f.length();
        // A length mismatch skips installation and leaves the file in place; this includes a
        // packageSize of 0 when the update reply lacked it.
        if (size != version.packageSize) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // Completion cancels the notification and stops the service instead of redrawing
                // it.
                if (downloadRatio == 100) {
                    closeNotifiaction();
                } else {
                    displayDownLoadInfo(downloadRatio);
                    // Reschedules itself every second until downloadRatio reaches 100 or
                    // removeMessages clears it.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            case 1:
                ToastMaster.makeText(this, "您的网络异常，请检查网络设置后重试", Toast.LENGTH_SHORT);
                notificationMrg.cancel(NOTIFY_ID);
                stopSelf();
                break;
            default:
                break;
        }
    }
}
