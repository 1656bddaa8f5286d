/*
 * Binds a list of Address rows to cards and runs a multi-select mode used for deletion. A long
 * press on a row's button sets isLongClick, preselects that row and rebinds every row with a
 * visible checkbox and a disabled button. Checkbox changes then add or remove keys in one
 * selection map that the adapter shares with all holders. Callers read the selection with
 * getSelectedItem or remove it with deleteSelectedItem, and cancelLongClick ends the mode. Taps
 * and the long press are reported through OnItemClickListner with action 0 or 3.
 */
package com.ralnevo.thepizzacompany.delivery_address;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private OnItemClickListner onItemClickListner;
    private List<Address> addresses;
    private Context context;
    private boolean isReturn;
    private boolean isLongClick = false;
    /**
     * Used as a set of selected positions: key and value are both "#" plus the adapter position,
     * so row 2 gives "#2". The same instance goes to every ViewHolder, so their checkbox listeners
     * edit the adapter's selection directly.
     */
    private HashMap<String, String> selectedPosistion;

    public interface OnItemClickListner {
        /**
         * action is 0 for a tap, with a null holder, and 3 for the long press, with the pressed
         * holder.
         */
        public void onItemClick(int position, int action, ViewHolder holder);
    }

    public AddressAdapter(OnItemClickListner onItemClickListner, Context context) {
        this.onItemClickListner = onItemClickListner;
        this.context = context;
        this.selectedPosistion = new HashMap<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View layChb;
        public TextView tv;
        public TextView tvDes;
        public View root;
        public View btn;
        public CheckBox chb;
        /**
         * Index from the last bind; the listeners use getAdapterPosition instead.
         */
        public int position = 0;
        private OnItemClickListner onItemClickListner;
        private HashMap<String, String> selectedPosistion;
        private Context context;

        public ViewHolder(View v, OnItemClickListner onItemClickListner,
                          View.OnLongClickListener onLongClickListener,
                          HashMap<String, String> selectedPosistion, Context context, boolean isReturn) {
            super(v);
            this.selectedPosistion = selectedPosistion;
            this.onItemClickListner = onItemClickListner;
            this.context = context;

            layChb = v.findViewById(R.id.layChb);
            tv = (TextView) v.findViewById(R.id.tvName);
            tvDes = (TextView) v.findViewById(R.id.tvDes);
            root = v.findViewById(R.id.root);

            btn = v.findViewById(R.id.btn);

            chb = (CheckBox) v.findViewById(R.id.chb);
            chb.setOnCheckedChangeListener(onCheckedChangeListener);

            // In return mode no long-press listener is attached, so the selection mode cannot
            // start there.
            if(!isReturn) {
                btn.setOnLongClickListener(onLongClickListener);
            }
            btn.setOnClickListener(onClickBtn);
        }

        View.OnClickListener onClickBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode onBindViewHolder disables the button, so taps are ignored
                // then.
                if(v.isEnabled() && onItemClickListner != null) {
                    onItemClickListner.onItemClick(getAdapterPosition(), 0, null);
                }
            }
        };

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The holder comes from the tag set in onBindViewHolder.
                ViewHolder holder = (ViewHolder) buttonView.getTag();
                int pos = holder.getAdapterPosition();

                if(isChecked) {
                    if(!selectedPosistion.containsKey("#" + pos)) {
                        selectedPosistion.put("#" + pos, "#" + pos);
                    }
                } else {
                    if(selectedPosistion.containsKey("#" + pos)) {
                        selectedPosistion.remove("#" + pos);
                    }
                }
            }
        };
    }

    public void setIsReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }

    public void setData(List<Address> addresses){
        this.addresses = addresses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_address, parent, false);

        return new ViewHolder(v, onItemClickListner, onLongClickListener, selectedPosistion, context, isReturn);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Address item = addresses.get(position);

        holder.tv.setText(item.getAddressName());
        holder.tvDes.setText(item.getDisplayAddress(context));

        holder.position = position;
        holder.btn.setTag(holder);
        holder.layChb.setTag(holder);
        // Tags are set before setChecked below, because a state change fires onCheckedChanged,
        // which reads the holder from this tag.
        holder.chb.setTag(holder);

        if(isLongClick) {
            holder.chb.setVisibility(View.VISIBLE);
            if(selectedPosistion.containsKey("#" + position)) {
                holder.chb.setChecked(true);
            } else {
                holder.chb.setChecked(false);
            }
            holder.btn.setEnabled(false);
        } else {
            holder.btn.setEnabled(true);
            holder.chb.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData has supplied a list.
        return addresses != null ? addresses.size() : 0;
    }

    public void cancelLongClick(){
        isLongClick = false;
        selectedPosistion.clear();
        notifyDataSetChanged();
    }

    public void deleteSelectedItem(){
        List<Address> selectedItem = new ArrayList<Address>();
        // Items are collected first and removed afterwards, because removing inside the index loop
        // would shift later items and make their "#i" keys point at the wrong rows.
        for(int i = 0; i < addresses.size(); i++) {
            String key = "#" + i;
            if(selectedPosistion.containsKey(key)) {
                selectedItem.add(addresses.get(i));
            }
        }

        for(Address item : selectedItem) {
            addresses.remove(item);
        }

        notifyDataSetChanged();
    }

    /**
     * Joins the ids of selected rows with commas, in list order: rows 0 and 2 with ids 7 and 3
     * give "7,3", and no selection gives an empty string.
     */
    public String getSelectedItem(){
        List<Address> selectedItem = new ArrayList<Address>();
        for(int i = 0; i < addresses.size(); i++) {
            String key = "#" + i;
            if(selectedPosistion.containsKey(key)) {
                selectedItem.add(addresses.get(i));
            }
        }

        String listIdStr = "";
        String comma = "";

        for(Address item : selectedItem) {
            listIdStr+=comma + item.getId();
            comma = ",";
        }

        return listIdStr;
    }

    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only the first long press enters the mode; later ones are consumed without changing
            // the selection.
            if(!isLongClick) {
                isLongClick = true;
                ViewHolder holder = (ViewHolder)v.getTag();
                int pos = holder.getAdapterPosition();
                selectedPosistion.put("#" + pos, "#" + pos);
                // Rebinds every row, so all checkboxes appear and the pressed row shows as
                // checked.
                notifyDataSetChanged();
                if(onItemClickListner != null) {
                    onItemClickListner.onItemClick(pos, 3, holder);
                }
            }
            // Returning true consumes the press, so no click follows it.
            return true;
        }
    };

    public boolean getIsLognClick(){
        return isLongClick;
    }
}
