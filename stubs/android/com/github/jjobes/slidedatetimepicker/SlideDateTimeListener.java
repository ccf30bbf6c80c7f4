// Stand-in for SlideDateTimePicker (not served): a small working replacement, a date dialog then a time dialog.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
