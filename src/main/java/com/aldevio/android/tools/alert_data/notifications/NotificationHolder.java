/*
 * View holder for one notification channel row. It looks up the text, the edit field, the
 * explanation text and the checkbox once, when the row is created.
 */
package com.aldevio.android.tools.alert_data.notifications;

import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.android.R;

/**
 * The views of one notification channel's row.
 */
public class NotificationHolder extends RecyclerView.ViewHolder {
    public final TextView itemText;
    public final EditText itemEditText;
    public final TextView explainText;
    public final View cardSelf;
    public final CheckBox itemCheckbox;
    /**
     * Starts null. Whoever attaches a watcher to itemEditText should keep it here so it can be
     * removed before the recycled row is bound again; otherwise edits would also reach earlier
     * bindings.
     */
    public TextWatcher textWatcher;

    public NotificationHolder(View itemView) {
        super(itemView);
        cardSelf = itemView;
        // findViewById returns null when the layout lacks an id, and these final fields would then
        // stay null.
        itemText = itemView.findViewById(R.id.item_text);
        itemEditText = itemView.findViewById(R.id.item_edit_text);
        explainText = itemView.findViewById(R.id.explain_text);
        itemCheckbox = itemView.findViewById(R.id.item_checkbox);
    }
}
