package com.aldevio.android.tools.alert_data.schedules.model;

/**
 * What a tapped view of the schedule grid is: a day header (1), a slot (2) or a time header (3), and
 * its place in the grid.
 */
public class ScheduleItem {
    private int type;
    private int row;
    private int column;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
