/*
 * Draws a generated account name and password into a small PNG in the public Pictures folder, then
 * shows a long toast on the UI thread. If writing the file fails, the toast shows the account and
 * password text instead. getInstance keeps one shared object and replaces its activity on every
 * call.
 */
package com.gartetra.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 一键注册后保存服务端生成的账号：账号密码画成图片存到相册（Pictures），并提示玩家
 */
public class AccountSaver {

    private static AccountSaver instance;
    private Activity activity;

    public static AccountSaver getInstance(Activity activity) {
        if (instance == null) {
            instance = new AccountSaver();
        }
        // Reassigned on each call so save uses the caller's activity for the toast; the static
        // instance keeps the last activity given.
        instance.activity = activity;
        return instance;
    }

    public void save(String username, String password) {
        // 480 by 160 pixels fits two lines of 32-pixel text drawn at baselines 64 and 120,
        // starting 24 pixels from the left.
        Bitmap bitmap = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText("账号：" + username, 24, 64, paint);
        canvas.drawText("密码：" + password, 24, 120, paint);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String tip = "账号密码已保存到相册，请妥善保管";
        // The name is account_ plus the username, so saving the same name again overwrites the
        // earlier image.
        try (FileOutputStream fos = new FileOutputStream(new File(dir, "account_" + username + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            Logger.logError("save account image failed: " + e.getMessage());
            tip = "账号：" + username + " 密码：" + password + "，请牢记";
        }
        // Copied into a final local because the Runnable can only capture effectively final
        // values, and tip may be reassigned in the catch.
        final String msg = tip;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
