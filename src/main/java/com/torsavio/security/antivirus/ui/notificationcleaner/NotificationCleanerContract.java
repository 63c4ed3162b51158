/*
 * Defines the two sides of the notification cleaner screen. The view shows the list, the clean
 * button and the permission guide. The presenter loads, clears and dismisses entries, calling back
 * into the view to change what is shown.
 */
package com.torsavio.security.antivirus.ui.notificationcleaner;

import com.torsavio.security.antivirus.data.db.model.notificationcleaner.NotificationInfo;
import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;

import java.util.List;

public interface NotificationCleanerContract {
    interface NotificationCleanerView extends BaseView {
        void openPermissionGuide();

        void showNotifications(List<NotificationInfo> notificationInfos);

        void setCleanButtonVisible(boolean visible);

        /**
         * The activity implements this as a removal: the entry at position leaves the list and is
         * returned.
         */
        NotificationInfo getNotification(int position);

        void removeNotification(NotificationInfo info);
    }

    interface Presenter extends BasePresenter<NotificationCleanerView> {
        void loadNotifications();

        void cleanAll();

        void dismissNotification(int position);
    }
}
