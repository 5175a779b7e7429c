/*
 * Backs a list of nearby BLE devices to bind. Callers add devices one at a time or in a batch
 * through the notifyDataSetChanged overloads. Each overload appends, re-sorts the whole list with
 * the Order comparator and then redraws. getView recycles rows through a Holder kept in the view
 * tag and fills in the name and address, a signal icon chosen from the RSSI, and a product image
 * chosen from the device name. getmAdapterDSBLEDeviceList returns the adapter's own list
 * reference, so edits made through it reach the screen only after a later notify call.
 */
package com.ixdevia.base.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

import ixdevia.desaypatterns.patterns.Producter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindBleDeviceAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    /**
     * Re-sorted after every add, so getView can read positions from it directly.
     */
    private List<DSBLEDevice> mAdapterDSBLEDeviceList;

    private Order order;

    public BindBleDeviceAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mAdapterDSBLEDeviceList = new ArrayList<>();
        order = new Order();
    }

    @Override
    public int getCount() {
        return mAdapterDSBLEDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterDSBLEDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes whenever a sort moves a device to another row.
        return position;
    }

    public void clearList() {
        mAdapterDSBLEDeviceList.clear();
        // The super call makes clear this is BaseAdapter's no-argument redraw and not one of the
        // overloads below, which also add items.
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(DSBLEDevice device) {
        // There is no duplicate check, so adding a device that is already present gives it a
        // second row.
        mAdapterDSBLEDeviceList.add(device);
        Collections.sort(mAdapterDSBLEDeviceList,order);
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<DSBLEDevice> device) {
        // An empty batch still sorts and redraws.
        int size = device.size();
        for (int i = 0; i < size; i++) {
            mAdapterDSBLEDeviceList.add(device.get(i));
        }
        Collections.sort(mAdapterDSBLEDeviceList,order);
        super.notifyDataSetChanged();
    }

    public List<DSBLEDevice> getmAdapterDSBLEDeviceList(){
        return this.mAdapterDSBLEDeviceList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a freshly inflated row looks up its four child views. A recycled row reuses the
        // Holder stored in its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.bind_item, null);
            holder = new Holder();
            holder.bind_img = (ImageView) convertView.findViewById(R.id.bind_img);
            holder.bind_name = (TextView) convertView.findViewById(R.id.bind_name);
            holder.bind_address = (TextView) convertView.findViewById(R.id.bind_address);
            holder.bind_rssi_img = (ImageView) convertView.findViewById(R.id.bind_rssi_img);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        DSBLEDevice mBLEDevice = mAdapterDSBLEDeviceList.get(position);

        holder.bind_name.setText(mBLEDevice.getDevice().getName());
        holder.bind_address.setText(mBLEDevice.getAddress());
        // getRssi can be null, so the value stays boxed and is tested before the unboxing
        // comparisons below.
        Integer mInteger = mBLEDevice.getRssi();
        // Bonded devices and devices with no reading always get the full-strength icon, whatever
        // their signal.
        if (mBLEDevice.getBond() || mInteger == null) {
            holder.bind_rssi_img.setImageResource(R.drawable.bluetooth3);
        } else {
            // The bounds are exclusive. For example, -40 falls into the second band, -45 shows
            // bluetooth2, -60 shows bluetooth1 and -85 shows bluetooth0.
            if (mInteger > -40) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth3);
            } else if (mInteger > -60) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth2);
            } else if (mInteger > -80) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth1);
            } else {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth0);
            }
        }

        // The name is read again here and may be null, a case setBandImage handles.
        setBandImage(mBLEDevice.getDevice().getName(), holder.bind_img);

        return convertView;
    }

    /**
     * Picks the product image from the base model that Producter derives from the name. A null
     * name shows the default image.
     */
    private void setBandImage(String mName, ImageView iv) {
        if (mName == null) {
            iv.setImageResource(R.drawable.bestfit);
            return;
        }
        int mbasemodel = Producter.getDeviceBaseModel(mName);

        // Two of the listed base model values share one image, and any other value gets the
        // default image.
        switch (mbasemodel) {

            case 4001:

                iv.setImageResource(R.drawable.b502);
                break;
            case 4002:

                iv.setImageResource(R.drawable.b521);
                break;
            case 4003:
                iv.setImageResource(R.drawable.b521);
                break;
            case 4004:
                iv.setImageResource(R.drawable.b103);
                break;

            default:
                iv.setImageResource(R.drawable.bestfit);

                break;
        }
        // These two exact names replace whatever image the switch chose, so they take precedence
        // over the base model.
        if ("Mpow H2".equals(mName)) {

            iv.setImageResource(R.drawable.small_band);
        }
        if ("FitMe".equals(mName)) {

            iv.setImageResource(R.drawable.small_band);
        }
    }

    /**
     * Bonded devices, listed first by BindActivity, stay first in their order; devices with a
     * missing RSSI sort after all others. Otherwise the stronger
     * signal sorts first: lhs -50 and rhs -70 give -70 - (-50) = -20, so lhs comes first.
     */
    class Order implements Comparator<DSBLEDevice> {

        @Override
        public int compare(DSBLEDevice lhs, DSBLEDevice rhs) {
            if(lhs.getBond() || rhs.getBond()){
                return lhs.getBond() == rhs.getBond() ? 0 : (lhs.getBond() ? -1 : 1);
            }
            boolean lNull = lhs.getRssi() == null;
            boolean rNull = rhs.getRssi() == null;
            if(lNull || rNull){
                return lNull == rNull ? 0 : (lNull ? 1 : -1);
            }else {
                // This is reached only when both readings are present. Equal readings return 0,
                // and Collections.sort is stable, so such devices keep the order in which they
                // were added.
                return rhs.getRssi() - lhs.getRssi();
            }

        }
    }

    /**
     * Caches a row's child views so that rebinding a recycled row skips findViewById.
     */
    class Holder {
        ImageView bind_img;
        TextView bind_name;
        TextView bind_address;
        ImageView bind_rssi_img;
    }
}
