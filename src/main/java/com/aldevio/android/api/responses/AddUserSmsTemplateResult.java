/*
 * Answer to adding a user SMS template, carrying one UserSmsTemplate in item.
 */
package com.aldevio.android.api.responses;

import com.aldevio.android.models.UserSmsTemplate;

public class AddUserSmsTemplateResult {
    public UserSmsTemplate item;
}
