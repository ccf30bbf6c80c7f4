/*
 * User GPRS template list answer; the templates sit three levels down, at
 * items.user_gprs_templates.data, so readers step through each layer.
 */
package com.aldevio.android.api.responses;

import com.aldevio.android.models.UserGprsTemplate;

import java.util.ArrayList;

public class GetUserGprsTemplatesResult {
    public Items items;

    public static class Items {
        public Templates user_gprs_templates;
    }

    public static class Templates {
        public ArrayList<UserGprsTemplate> data;
    }
}
