/*
 * Lists downloaded video files in a ListView and lets the user play, share, rename or delete each
 * one. getView binds a row to one Downloaded item, reuses inflated rows through a ViewHolder kept
 * as the view's tag, and wires the row's buttons to PlayFile, ShareFile and Dialog_Setting.
 * Dialog_Setting shows a two-entry menu that leads either to Dialog_Rename, which collects a name
 * for RenameFile, or straight to DeleteFile. Both change the file on disk first and update
 * file_list and the view only when that succeeds. Play and share hand the file's path to other
 * apps through intents.
 */
package com.sysazo.vc.video.down.Data_Adapter.AllAdapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sysazo.vc.video.down.Act_Downloaded_File;
import com.sysazo.vc.video.down.GETER_SETTER.Downloaded;
import com.sysazo.vc.video.down.R;
import com.sysazo.vc.video.down.Utils_App_Data.Utils_FilegetCreate;
import com.sysazo.vc.video.down.Utils_App_Data.Video_Time_Adjust;

import java.io.File;
import java.util.ArrayList;

public class DownloadedFIle_ListAdapter extends BaseAdapter
{

    /**
     * Serves as the Context for inflating, dialogs, toasts and intents, and as the activity whose
     * lifecycle Glide follows.
     */
    public Act_Downloaded_File context;
    /**
     * Holds the most recent menu dialog so that a menu choice can close it; each call to
     * Dialog_Setting replaces it.
     */
    public Dialog setting_dialog;

    /**
     * This is the same list the caller passed in, and rename and delete edit it in place, so the
     * caller sees those changes too.
     */
    private ArrayList<Downloaded> file_list;
    private LayoutInflater layout_inflater;


    public DownloadedFIle_ListAdapter( Act_Downloaded_File context, ArrayList<Downloaded> l)
    {
        this.file_list = l;
        this.context = context;
        layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int i)
    {
        return file_list.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Row ids are just positions, so after a delete shifts the list an id names a different
        // file.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {

        ViewHolder viewHolder;

        final Downloaded downloaded = (Downloaded) getItem(i);

        // A null view means no row is free for reuse. A recycled row already carries its
        // ViewHolder as its tag, which skips the findViewById lookups.
        if (view == null)
        {

            view = layout_inflater.inflate(R.layout.adapter_downloadedfile, null);

            viewHolder = new ViewHolder();

            viewHolder.img_download_thumbicon = view.findViewById(R.id.img_download_thumbicon);
            viewHolder.img_download_setting = view.findViewById(R.id.img_download_setting);
            viewHolder.txt_name_downloaded = view.findViewById(R.id.txt_name_downloaded);
            viewHolder.Linear_download_play = view.findViewById(R.id.Linear_download_play);
            viewHolder.txt_duration_downloaded = view.findViewById(R.id.txt_duration_downloaded);
            viewHolder.img_download_share = view.findViewById(R.id.img_download_share);
            viewHolder.txt_time_downloaded = view.findViewById(R.id.txt_time_downloaded);


            view.setTag(viewHolder);

        } else
            {
                viewHolder = (ViewHolder) view.getTag();

            }


        // Glide is given the local file path directly to build the preview.
        Glide.with(context)
                .load(downloaded.getPath())
                .into(viewHolder.img_download_thumbicon);

        viewHolder.txt_name_downloaded.setText(downloaded.getNameByLength(30));
        viewHolder.txt_time_downloaded.setText(downloaded.getLastModified().toString());

        viewHolder.txt_duration_downloaded.setText( Video_Time_Adjust.getDurationInSecond(downloaded.getDuration()));

        // Listeners are set again on every bind, so a recycled row's buttons act on the item now
        // shown in it and not on the one it held before.
        viewHolder.img_download_thumbicon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                PlayFile( downloaded);
            }
        });

        viewHolder.Linear_download_play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayFile( downloaded);
            }
        });

        viewHolder.img_download_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ShareFile(downloaded.getPath());
            }
        });

        viewHolder.img_download_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Passes the position i rather than the item, so the menu acts on whatever file is
                // at that index of file_list when the rename or delete runs.
                Dialog_Setting(i);
            }
        });
        return view;
    }

    @Override
    public int getCount()
    {
        return file_list.size();
    }




    public void Dialog_Setting(final int idItem)
    {

        // The menu is a plain ListView of two strings inside an AlertDialog. Position 0 is rename
        // and position 1 is delete, which matches the switch below.
        ListView min_list_view = new ListView(context);
        min_list_view.setAdapter(new ArrayAdapter<String>( context, android.R.layout.simple_list_item_1,
                new String[]{context.getResources().getString(R.string.rename), context.getResources().getString(R.string.delete)}));

        min_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                switch (position)
                {

                    case 0:
                        {

                            // The rename dialog is its own dialog, so dismissing the menu right
                            // after opening it leaves the rename dialog showing.
                            Dialog_Rename(idItem);

                            if (setting_dialog != null)
                            {
                                setting_dialog.dismiss();
                            }
                        }
                        break;
                    case 1:
                        {

                            DeleteFile(idItem);

                            if (setting_dialog != null)
                            {
                                setting_dialog.dismiss();
                            }

                        }
                        break;
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(min_list_view);
        // The field is assigned before show(), so the item listener finds this dialog when it
        // reads the field at click time.
        setting_dialog = builder.create();
        setting_dialog.show();

    }

    public void RenameFile(int id, String new_name)
    {
        // The old name is read before renaming so the toast can show it next to the new one.
        String name = file_list.get(id).getName();
        String path_old_file = file_list.get(id).getPath();
        String type_file = file_list.get(id).getType();

        File old_file = new File(path_old_file);

        // Keeps everything up to and including the last '/', then appends the new name, a dot and
        // the old type. Example: "/sdcard/Video/clip.mp4" with new name "trip" and type "mp4"
        // gives "/sdcard/Video/trip.mp4". If the path has no '/', pos is -1 and the new path is
        // just the file name.
        int pos = path_old_file.lastIndexOf("/");
        String path_new_file = path_old_file.substring(0, pos + 1) + new_name + "." + type_file;

        Log.i("myLog", path_new_file);

        // renameTo reports failure by returning false rather than throwing, so the list entry
        // changes only when the file has actually moved.
        if (old_file.renameTo(new File(path_new_file)))
        {
            file_list.get(id).setName(new_name);
            file_list.get(id).setPath(path_new_file);

            notifyDataSetChanged();

            Toast.makeText(context, context.getResources().getString(R.string.rename) + " " + name + " to " + new_name, Toast.LENGTH_SHORT).show();
            // Both paths are scanned so the media store drops the old entry and indexes the new
            // file.
            MediaScannerConnection.scanFile(context, new String[]{path_old_file, path_new_file}, null, null);

        } else
            {
                Toast.makeText(context, context.getResources().getString(R.string.cannot_rename) + " " + name + " to " + new_name, Toast.LENGTH_SHORT).show();
            }
    }

    public void Dialog_Rename(final int id)
    {

        LinearLayout l = new LinearLayout(context);
        l.setPadding(10, 15, 10, 15);
        l.setOrientation(LinearLayout.VERTICAL);

        final EditText edt_rename = new EditText(context);
        edt_rename.setHint("New name...");
        edt_rename.setBackgroundResource(R.drawable.edittext);
        edt_rename.setTextColor(context.getResources().getColor(R.color.black));
        edt_rename.setPadding(5, 10, 5, 10);
        l.addView(edt_rename);

        AlertDialog.Builder d_alert = new AlertDialog.Builder(context);
        d_alert.setCancelable(true);
        d_alert.setView(l);
        d_alert.setPositiveButton(context.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                // Trimming first means a name made only of spaces counts as empty and is refused
                // with a warning.
                String new_name = edt_rename.getText().toString().trim();

                if (!new_name.equals(""))
                {
                    RenameFile(id, new_name);
                } else
                    {

                        Toast.makeText(context,context.getResources().getString(R.string.war_new_name), Toast.LENGTH_SHORT).show();
                    }

                // The dialog closes in both cases, so after a refused empty name the user must
                // reopen it from the menu.
                dialog.dismiss();

            }
        });

        d_alert.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        d_alert.create().show();

    }

    /**
     * The file is deleted through Utils_FilegetCreate before the entry is removed, so a failed
     * delete leaves the row in place.
     */
    public void DeleteFile(final int id)
    {

        String name = file_list.get(id).getName();
        String path = file_list.get(id).getPath();
        if (Utils_FilegetCreate.deleteFile(path))
        {
            //notify gallery that we delete a file.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);

            // remove(int) removes by index and shifts every later entry down one place.
            // notifyDataSetChanged then rebinds the rows so their listeners hold the new
            // positions.
            file_list.remove(id);
            notifyDataSetChanged();

            Toast.makeText(context, context.getResources().getString(R.string.delete) + " " + name, Toast.LENGTH_SHORT).show();
        } else
            {
                Toast.makeText(context, context.getResources().getString(R.string.cannot_delete) + name, Toast.LENGTH_SHORT).show();
            }
    }

    private static class ViewHolder
    {
        TextView txt_name_downloaded;
        TextView txt_duration_downloaded;
        TextView txt_time_downloaded;
        ImageView img_download_thumbicon;
        ImageView img_download_share;
        ImageView img_download_setting;
        LinearLayout Linear_download_play;

    }


    /**
     * The path is parsed as a Uri with the generic video type so any installed player can offer to
     * open it. When no activity can handle the intent, startActivity throws and a toast is shown
     * instead.
     */
    public void PlayFile(Downloaded downloaded)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(downloaded.getPath()), "video/*");

        try {
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(context, context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file goes out as a file Uri in EXTRA_STREAM, and the chooser lets the user pick the
     * receiving app each time.
     */
    public void ShareFile(String path)
    {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(path));

        shareIntent.setType("video/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(shareIntent, "Share using..."));
    }

}
