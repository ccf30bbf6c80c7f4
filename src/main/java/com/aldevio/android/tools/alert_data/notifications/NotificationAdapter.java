/*
 * Shows each notification channel as a card row with a title, an optional description, a checkbox
 * and an optional text field, and forwards clicks and typing to the listener. Rows are tied to
 * channels by position: 0 sound, 1 push, 2 email, 3 sms, 4 webhook, so the list must arrive in
 * that order. The list is kept as the same object that was passed in, so the presenter's later
 * changes to its items show on the next bind.
 */
package com.aldevio.android.tools.alert_data.notifications;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.android.R;
import com.aldevio.android.tools.alert_data.model.add_alert.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationHolder> {
    private List<Notification> itemsList;
    private Context context;
    /**
     * Receives the toggle and text events; the fragment passes itself here.
     */
    private final NotificationsContract.AdapterView mListener;

    public NotificationAdapter(Context context, List<Notification> itemsList, NotificationsContract.AdapterView listener) {
        this.context = context ;
        this.itemsList = itemsList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, final int position) {
        // A null or "-" input hides the text field below; any other value is shown and prefilled.
        String input = itemsList.get(position).getInput();
        // The watcher of the row this holder showed before is taken off first, so neither the
        // text set below nor later typing reaches that row.
        holder.itemEditText.removeTextChangedListener(holder.textWatcher);

        holder.itemText.setText(itemsList.get(position).getTitle());

        if(input != null && !input.equals("-")) {
            holder.itemEditText.setText(itemsList.get(position).getInput());
        }
        // When input is null, equals throws and the catch hides the field, giving the same result
        // as for "-".
        try {
            if (input.equals("-")) {
                holder.itemEditText.setVisibility(View.GONE);
            } else {
                holder.itemEditText.setVisibility(View.VISIBLE);
            }
        }catch(NullPointerException e) {
            holder.itemEditText.setVisibility(View.GONE);
        }

        // The description is hidden when empty and shown again otherwise, as a recycled holder
        // may have hidden it.
        if(itemsList.get(position).getDescription()==null || itemsList.get(position).getDescription().equals("")) {
            holder.explainText.setVisibility(View.GONE);
        }else{
            holder.explainText.setVisibility(View.VISIBLE);
            holder.explainText.setText(itemsList.get(position).getDescription());
        }

        // The click toggles the presenter's flag for the channel at this position and then flips
        // the checkbox, so both change together; a position above 4 flips only the checkbox.
        holder.cardSelf.setOnClickListener(v -> {
            switch (position) {
                case 0:
                    mListener.onSoundToggled();
                    break;
                case 1:
                    mListener.onPushToggled();
                    break;
                case 2:
                    mListener.onEmailToggled();
                    break;
                case 3:
                    mListener.onSmsToggled();
                    break;
                case 4:
                    mListener.onWebhookToggled();
                    break;
                default:
                    break;
            }
            holder.itemCheckbox.setChecked(!holder.itemCheckbox.isChecked());
        });


        // The checkbox starts from the item's active flag, the same value the presenter's setData
        // reads, so the two agree when the row first appears.
        holder.itemCheckbox.setChecked(itemsList.get(position).getActive());

        // One watcher per bind, kept on the holder so the next bind removes it.
        holder.itemEditText.addTextChangedListener(holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (position) {
                    case 2:
                        mListener.onEmailEntered(s.toString());
                        break;
                    case 3:
                        mListener.onPhoneNumberEntered(s.toString());
                        break;
                    case 4:
                        mListener.onWebhookUrlEntered(s.toString());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.itemsList.size();
    }
}
