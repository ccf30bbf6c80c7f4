package com.aldevio.android.api.responses;

import com.aldevio.android.models.Option;

import java.util.ArrayList;

/**
 * What a report can be made of: its types, periods, formats and the user's devices.
 */
public class GetReportDataResult {
    public ArrayList<Option> types;
    public ArrayList<Option> periods;
    public ArrayList<Option> formats;
    public ArrayList<Option> devices;
}
