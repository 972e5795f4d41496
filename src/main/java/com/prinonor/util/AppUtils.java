package com.prinonor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.prinonor.MusicApp;
import com.prinonor.R;
import com.lzx.musiclibrary.utils.SPUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final ExecutorService diskExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    public static RequestOptions thumbnailOptions = new RequestOptions().
            placeholder(R.drawable.default_thumbnail_corners);

    public static int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    public static String getDownloadPath() {
        return (String) SPUtils.get(MusicApp.appContext, "download_path", Environment.getExternalStorageDirectory().
                getPath() + File.separator + MusicApp.appContext.getString(R.string.music_app_name));
    }

    public static void saveSearchEngine(int num) {
        SPUtils.put(MusicApp.appContext, "SearchEngine", num);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void openAudio(Context context, String path) {
        try {
            // 本地文件通过 FileProvider 共享, 网络地址直接解析
            Uri uri = !path.startsWith("http")
                    ? FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", new File(path))
                    : Uri.parse(path);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "audio/mp3");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            }
            MusicApp.appContext.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void skipView(View view) {
    }

    public static void runInBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }

    public static void saveDownloadPath(String path) {
        SPUtils.put(MusicApp.appContext, "download_path", path);
    }

    private static boolean requestPermissionsIfNeeded(Activity activity, ArrayList<String> permissions) {
        ArrayList<String> needPermissions = new ArrayList<>(permissions);
        Iterator<String> iterator = needPermissions.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();
            int hasPermission = ContextCompat.checkSelfPermission(activity, permission);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                iterator.remove();
            }
        }
        if (needPermissions.size() == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[0]), 101);
        return false;
    }

    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) MusicApp.appContext.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    @SuppressWarnings("deprecation")
    public static int parseDurationSeconds(String duration) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
            return dateFormat.parse(duration).getMinutes() * 60 + dateFormat.parse(duration).getSeconds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void showToast(final int msgId) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicApp.appContext, msgId, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void enterImmersiveMode(final Activity activity) {
        applyImmersiveFlags(activity);
    }

    public static void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    public static boolean isDeviceRooted() {
        boolean root = false;
        try {
            if (!new File("/system/bin/su").exists() && !new File("/system/xbin/su").exists()) {
                root = false;
            } else {
                root = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return root;
    }

    public static boolean requestStoragePermission(Activity activity) {
        ArrayList<String> permissions = new ArrayList<>();
        try {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return requestPermissionsIfNeeded(activity, permissions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public static int getSearchEngine() {
        return (Integer) SPUtils.get(MusicApp.appContext, "SearchEngine", 0);
    }

    public static void showToast(final String msg) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicApp.appContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static boolean hasStoragePermission(Activity activity) {
        try {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return requestPermissionsIfNeeded(activity, permissions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void applyImmersiveFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void openAppInStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            activity.startActivity(intent);
        } catch (Throwable e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            activity.startActivity(intent);
        }
    }
}
