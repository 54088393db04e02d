/*
 * An Application subclass with two static helpers, one for copying streams and one for numeric
 * checks. It also has instance checks that read a private preferences file. checkGameID and
 * checkSessionID open MainActivity when the stored GAME_ID is below 1. checkSession either logs
 * out through SessionManager and opens LoginActivity, or updates a notification badge and plays
 * the default sound when the stored count changes. The instance checks only read preferences,
 * except that checkSession also saves the last count it sounded for.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils  extends Application {
    public TextView notificationacount;

    /**
     * Copies until read() returns -1. An I/O error ends the copy and is thrown on to the caller,
     * and neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        // Each pass writes only the bytes read, so a 2,348-byte stream goes out as 1024, 1024 and
        // then 300 bytes.
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            // Read byte from input stream
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            // Write byte to output stream
            os.write(bytes, 0, count);
        }
    }

    public static boolean isNumeric(String str) {
        // Whole-string match: "7" and "-12.5" pass, while "1.", ".5" and "+3" fail; a null
        // argument throws NullPointerException.
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }



    public void checkGameID(Context context) {

        SharedPreferences pref = context.getSharedPreferences("", MODE_PRIVATE);
        int game_id = pref.getInt("GAME_ID", 0);

        // 0 is also the default when the key is missing, so an absent id counts as unset.
        if (game_id < 1) {
            Intent intent = new Intent(context, MainActivity.class);
            // startActivity here is the Application's own, which has no activity task, so NEW_TASK
            // is required.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    public void checkSessionID(Context context) {

        SharedPreferences pref = context.getSharedPreferences("", MODE_PRIVATE);
        int sessionID = pref.getInt("GAME_ID", 0);

        if (sessionID < 1) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }

    public void checkSession(Context context, TextView notificationacount) {

        SharedPreferences pref = context.getSharedPreferences("", MODE_PRIVATE);
        String user_status = pref.getString("user_status", "");
        int notificationcount1 = pref.getInt("user_notification", 0);
        int old_notification = pref.getInt("old_notification", 0);


        // Any other status, including a missing key, takes the badge path.
        if (user_status.equals("logout")) {
            SessionManager session = new SessionManager(context);
            session.setLogin(false);
            session.setCurrentActivity("");

            Intent intent = new Intent(context, LoginActivity.class);
            // Needed to start an activity from a non-activity context
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {

            if (notificationcount1 > 0) {

                // The new count is saved before the sound plays, so calls with 3 and then 3 again
                // sound once; apply updates the in-memory value at once, so the next call sees it.
                if(old_notification!=notificationcount1){
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("old_notification",notificationcount1);
                    editor.apply();
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(context, notification);
                    r.play();
                }

                notificationacount.setVisibility(View.VISIBLE);
                // Shows the raw count, for example 12 as "12".
                notificationacount.setText(Integer.toString(notificationcount1));
            } else {
                // A count of 0 or less hides the badge and leaves old_notification unchanged.
                // Going 3, then 0, then 3 again therefore plays no second sound.
                notificationacount.setVisibility(View.GONE);
            }
        }

    }

}
