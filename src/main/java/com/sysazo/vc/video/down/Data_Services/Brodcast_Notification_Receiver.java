/*
 * Handles the Cancel action from a download notification. It finds the entry in Act_Web's shared
 * download list whose id matches the broadcast's "id" extra, cancels its task and removes the
 * entry. It then deletes the file named by the "pathVideo" extra and clears the notification.
 */
package com.sysazo.vc.video.down.Data_Services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysazo.vc.video.down.Act_Web;
import com.sysazo.vc.video.down.Utils_App_Data.Utils_FilegetCreate;

public class Brodcast_Notification_Receiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = intent.getExtras().getInt("id");
        String pathVideo_todel = intent.getExtras().getString("pathVideo");


        // The loop stops at the first match, and an id that is not in the list leaves the file and
        // notification untouched.
        for ( int a = 0; a < Act_Web.list_download_item.size(); a++ )
        {
            if ( Act_Web.list_download_item.get(a).getId() == id )
            {
                Act_Web.list_download_item.get(a).getAsync().cancel(true);
                Act_Web.list_download_item.remove(a);
                Utils_FilegetCreate.deleteFile(pathVideo_todel);
                notificationManager.cancel(id);
                break;
            }
        }


    }

}
