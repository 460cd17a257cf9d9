/*
 * Shows a list of advertised apps in a RecyclerView. Each row, inflated from adapter_advertise,
 * gets the item's app name as text and an icon that Glide fetches from a remote address built from
 * the item's icon value. The adapter keeps the list it was given and reads it on every bind and
 * count, so changes to that list appear only after the RecyclerView is told of them.
 */
package com.sysazo.vc.video.down.Data_Adapter.AllAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sysazo.vc.video.down.GETER_SETTER.Advertise;
import com.sysazo.vc.video.down.R;

import java.util.List;

public class Advertise_RecyclerAdapter extends RecyclerView.Adapter<Advertise_RecyclerAdapter.ViewHolder>
{

    private Context con;
    private List<Advertise> d_lst_ads;
    private int d_width;


    public Advertise_RecyclerAdapter(Context context, List<Advertise>lst_ads, int dwidth)
    {
        con = context;
        this.d_width = dwidth;
        d_lst_ads = lst_ads;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position)
    {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_advertise, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // position runs from 0 to getItemCount() minus one, so it always indexes the same list the
        // count comes from.
        Advertise item = d_lst_ads.get(position);

        holder.txt_name.setText(item.getAppname());


        // Glide first shows a copy at 20% of full size and then the full image, and a reused
        // holder's earlier load for this ImageView is replaced.
        Glide.with(con)
                .load("http://ads.example/" + item.getIcon())
                .thumbnail(0.2f)
                .into(holder.img_icon);

    }

    @Override
    public int getItemCount()
    {
        return d_lst_ads.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {

        private ImageView img_icon;
        private TextView txt_name;

        public ViewHolder(View v)
        {
            super(v);

            img_icon = v.findViewById(R.id.img_icon);
            txt_name = v.findViewById(R.id.txt_name);

        }
    }


}
