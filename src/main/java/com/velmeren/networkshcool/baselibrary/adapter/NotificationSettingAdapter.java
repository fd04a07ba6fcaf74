/*
 * Shows notification settings as a RecyclerView list with two row kinds: on/off switch rows and
 * text rows whose appended phrases are tappable and colored. getItemViewType reads each item's
 * type, onCreateViewHolder maps type 1 to the text layout and any other type to the switch layout,
 * and onBindViewHolder fills each row according to its holder class. Toggling a switch changes the
 * item inside the held list directly and then reports the change to the optional
 * OnSwitchToggleListener.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.NotificationSettingItem;
import com.velmeren.networkshcool.baselibrary.utils.SpannableStringUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional; while it is null, a tap still flips the item and its icon but nothing is reported.
     */
    private OnSwitchToggleListener switchToggleListener;

    public void setOnSwitchToggleListener(OnSwitchToggleListener switchToggleListener) {
        this.switchToggleListener = switchToggleListener;
    }

    /**
     * The caller's list object itself is kept, so changes made to it from outside need a notify
     * call before they show.
     */
    private final List<NotificationSettingItem> itemList;

    public NotificationSettingAdapter(List<NotificationSettingItem> itemList) {
        // A null list becomes an empty one, so getItemCount and addItem need no null checks of
        // their own.
        if (itemList == null) {
            this.itemList = new ArrayList<>();
        } else {
            this.itemList = itemList;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The item's type picks the layout: 1 gives a text row and anything else gives a switch
        // row, so types 0 and 2 both get the switch layout.
        return itemList.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_text, parent, false);
            return new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_setting, parent, false);
            return new SwitchViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final NotificationSettingItem item = itemList.get(position);

        if (holder instanceof SwitchViewHolder) {
            final SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
            String title = item.getTitle();
            switchViewHolder.title.setText(title);
            switchViewHolder.ivSwitch.setImageResource(item.isEnabled() ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);

            // Handle the switch toggle
            switchViewHolder.ivSwitch.setOnClickListener(v -> {
                // The new state is read from the model, not from the icon, so repeated taps
                // alternate on, off, on even after the row has been rebound.
                final boolean newState = !item.isEnabled();
                item.setEnabled(newState);
                // Only the icon is redrawn here, with no notify call, so a toggle does not rebind
                // the row.
                switchViewHolder.ivSwitch.setImageResource(newState ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);

                if (switchToggleListener != null) {
                    // getAdapterPosition gives the row's position at click time rather than the
                    // position captured when the row was bound.
                    switchToggleListener.onSwitchToggle(holder.getAdapterPosition(), item, newState);
                }
            });
        } else if (holder instanceof TextViewHolder) {
            final TextViewHolder textViewHolder = (TextViewHolder) holder;
            // The title starts the text, and each highlight part is appended after it in list
            // order; a title "Read " with parts "terms" and "privacy" reads "Read termsprivacy"
            // unless the parts carry their own spacing.
            SpannableStringUtils.Builder builder = SpannableStringUtils.getBuilder(item.getTitle());

            List<NotificationSettingItem.HighlightPart> highlightParts = item.getHighlightParts();
            if (highlightParts != null && !highlightParts.isEmpty()) {
                for (final NotificationSettingItem.HighlightPart part : highlightParts) {
                    builder.append(part.text)
                            .setClickSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    if (part.listener != null) {
                                        part.listener.onClick(widget);
                                    }
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    // part.color is resolved as a color resource id against the
                                    // row's context; the underline is turned off so the phrase is
                                    // marked by color alone.
                                    ds.setColor(ContextCompat.getColor(context, part.color));
                                    ds.setUnderlineText(false);
                                }
                            });
                }
            }

            textViewHolder.title.setText(builder.create());
            // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent
            // highlight stops a tapped phrase from flashing a selection color.
            textViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
            textViewHolder.title.setHighlightColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // Add method to add new item
    public void addItem(NotificationSettingItem item) {
        itemList.add(item);
        // The new item goes at the end, so its position is the old size: with 3 items it lands at
        // index 3, and only that row is inserted.
        notifyItemInserted(itemList.size() - 1);
    }

    // ViewHolder for Normal Layout
    public static class SwitchViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView ivSwitch;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            ivSwitch = itemView.findViewById(R.id.iv_switch);
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TextViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    // OnClickListener Interface for Switch Toggle
    public interface OnSwitchToggleListener {
        void onSwitchToggle(int position, NotificationSettingItem item, boolean newState);
    }
}
