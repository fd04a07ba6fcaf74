/*
 * Lists DLNA devices from DeviceManager and lets the user pick one. The list is taken from
 * DeviceManager at construction and again on refresh. Binding marks an entry selected when its
 * friendly name matches DeviceManager's current device, then draws the check icon from that
 * entry's own selected flag. A tap clears every flag, selects the tapped entry, rebinds, and then
 * passes the position and device to the ItemClickListener.
 */
package com.obnovex.cloudplayer.corelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.ClingDevice;
import com.obnovex.cloudplayer.corelibrary.dlna.listener.ItemClickListener;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.DeviceManager;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    private Context mContext;
    private List<ClingDevice> clingDevices;
    private ItemClickListener clickListener;  //点击自定义事件

    public DeviceListAdapter(Context context){
        mContext = context;
        // This list is kept until refresh fetches it again from DeviceManager.
        clingDevices = DeviceManager.getInstance().getClingDeviceList();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ClingDevice device = clingDevices.get(position);
        holder.tv_deviceName.setText(device.getDevice().getDetails().getFriendlyName());

        // Devices are matched by friendly name, so every entry with the current device's name is
        // marked selected. The icon set here is replaced just below.
        if (DeviceManager.getInstance().getCurrClingDevice() != null) {
            if (DeviceManager.getInstance().getCurrClingDevice().getDevice().getDetails().getFriendlyName().equals(device.getDevice().getDetails().getFriendlyName())) {
                device.setSelected(true);
                holder.status.setImageResource(R.drawable.dlna_check);
            } else {
                holder.status.setImageResource(R.drawable.dlna_nocheck);
            }
        }

        // The flag alone decides the icon, so both a manual pick and a name match show as checked.
        if (device.isSelected()) {
            holder.status.setImageResource(R.drawable.dlna_check);
        } else {
            holder.status.setImageResource(R.drawable.dlna_nocheck);
        }

        holder.itemView.setOnClickListener(v -> {
            reSetSelect();
            device.setSelected(true);
            notifyDataSetChanged();
            if (clickListener != null){
                // Called after the rebind is requested, with the position captured when the row
                // was bound.
                clickListener.onItemAction(position, device);
            }
        });

    }

    @Override
    public int getItemCount() {
        return clingDevices == null ? 0 : clingDevices.size();
    }

    /***
     * 获取适配器的list数组
     */
    public List<ClingDevice> getListInfo() {return clingDevices;}


    /***
     * Item 点击监听事件
     */
    public void setItemClickListener(ItemClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Replaces the list and rebinds. Selection flags stay as the fetched entries carry them.
     */
    public void refresh() {
        clingDevices = DeviceManager.getInstance().getClingDeviceList();
        notifyDataSetChanged();
    }

    /**
     * Only clears the flags. The caller must call notifyDataSetChanged to redraw the icons.
     */
    public void reSetSelect() {
        if (clingDevices != null && clingDevices.size() > 0) {
            for (int i = 0; i < clingDevices.size(); i++) {
                clingDevices.get(i).setSelected(false);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_deviceName;
        private ImageView status;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_devicename);
            status = (ImageView)itemView.findViewById(R.id.status);
        }
    }


}
