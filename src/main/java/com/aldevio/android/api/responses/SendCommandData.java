/*
 * Devices a command can be sent to, split by channel: GPRS and SMS.
 */
package com.aldevio.android.api.responses;

import com.aldevio.android.models.SendCommandDevice;

import java.util.ArrayList;

public class SendCommandData {
    public ArrayList<SendCommandDevice> devices_gprs;
    public ArrayList<SendCommandDevice> devices_sms;
}
