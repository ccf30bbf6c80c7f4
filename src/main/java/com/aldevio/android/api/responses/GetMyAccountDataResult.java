package com.aldevio.android.api.responses;

import java.util.ArrayList;

/**
 * The account's data in titled groups of name and value rows.
 */
public class GetMyAccountDataResult {
    public ArrayList<Group> items;

    public static class Group {
        public String title;
        public ArrayList<Row> data;
    }

    public static class Row {
        public String name;
        public String value;
    }
}
