/*
 * Shows Notification records in a RecyclerView, one row each with its title and date. Each
 * ViewHolder keeps the adapter's click listener and reports a tap with the row's adapter position,
 * an action of 0 and the holder itself.
 */
package com.ralnevo.thepizzacompany.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.Notification;

import java.util.List;

/**
 * setData only swaps the list; callers call notifyDataSetChanged afterwards.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private List<Notification> notifications;
    private Context context;

    /**
     * May be null, in which case row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle;
        public TextView tvDate;

        private OnItemClickListener onItemClickListener;

        public ViewHolder(View v, OnItemClickListener onItemClickListener) {
            super(v);
            this.onItemClickListener = onItemClickListener;
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed
                // or the data changed before the next layout, so listeners must check it before
                // indexing.
                onItemClickListener.onItemClick(getAdapterPosition(), 0, this);
            }
        }
    }

    public NotificationAdapter(OnItemClickListener onItemClickListener, Context context) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    public void setData(List<Notification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved against it.
        View v = LayoutInflater.from(context).inflate(R.layout.listitem_notification, parent, false);
        return new ViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification item = notifications.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvDate.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound, and onBindViewHolder never reads the
        // list, before setData is called.
        return notifications != null ? notifications.size() : 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, int action, ViewHolder viewHolder);
    }
}
