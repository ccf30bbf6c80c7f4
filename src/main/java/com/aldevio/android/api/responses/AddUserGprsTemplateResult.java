/*
 * Answer to adding a user GPRS template, carrying one UserGprsTemplate in item.
 */
package com.aldevio.android.api.responses;

import com.aldevio.android.models.UserGprsTemplate;

public class AddUserGprsTemplateResult {
    public UserGprsTemplate item;
}
