/*
 * Screen that shows the notification list layout and, after its views are bound, sets its title
 * from a string resource.
 */
package com.ralnevo.thepizzacompany.notification;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_notification_list)
public class NotificationListActivity extends BaseSubActivity {
    @AfterViews
    protected void initAfterViews() {
        setTitle(getString(R.string.notification));
    }
}
