/*
 * Builds address-list rows from the static fields of ManageAddress.Holder. The row count comes
 * from its length, and every row shows the same recipient, phone and joined address. Only the
 * first row gets the default-address label, and each row's edit icon opens AddAddress through the
 * adapter's context.
 */
package com.cynerel.slidingmenu.who.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.ui.AddAddress;
import com.cynerel.slidingmenu.who.ui.ManageAddress;

public class ListAdapter extends BaseAdapter {
    private Context context;
    private ListView wbList;
    int width;
    public ListAdapter(Context context,int width,ListView listview){
        this.context=context;
        this.width=width;
        this.wbList=listview;
    }
    /**
     * Groups the views of one row; it lives only for the duration of a getView call.
     */
    public class Holder {
        public TextView manageaddress_name,manageaddress_phone,manageaddress_default,magageaddress_exactly;
        public ImageView edit_imageview;
    }

    @Override
    public int getCount() {
        // Row count is read from the static ManageAddress.Holder.length on each call.
        return ManageAddress.Holder.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed: getItem gives null and getItemId gives 0 for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call without consulting convertView, so no row carries
        // text over from another position.
        View view = LayoutInflater.from(context).inflate(R.layout.onewayorderlist, null);
        Holder holder=new Holder();
        holder.manageaddress_default=(TextView)view.findViewById(R.id.manageaddress_default);
        holder.manageaddress_name=(TextView)view.findViewById(R.id.manageaddress_name);
        holder.manageaddress_phone=(TextView)view.findViewById(R.id.manageaddress_phone);
        holder.magageaddress_exactly=(TextView)view.findViewById(R.id.magageaddress_exactly);
        holder.edit_imageview=(ImageView)view.findViewById(R.id.edit_imageview);
        holder.edit_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(context, AddAddress.class);
                context.startActivity(i);
            }
        });
        holder.manageaddress_name.setText(ManageAddress.Holder.recipient);
        holder.manageaddress_phone.setText(ManageAddress.Holder.phone);
        // The parts are joined with no separator; for example, province A, city B, area C and
        // address D display as ABCD.
        holder.magageaddress_exactly.setText(ManageAddress.Holder.provinceName+ManageAddress.Holder.cityName+ManageAddress.Holder.area+ManageAddress.Holder.address);
        // Because rows are never reused, rows after the first keep whatever text the layout gives
        // this label.
        if(position==0) {
            holder.manageaddress_default.setText(R.string.manageaddress_default);
        }
        return view;
    }
}
