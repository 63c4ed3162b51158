/*
 * Drives the notification cleaner screen between NotificationRepository and the attached view.
 * Loading refreshes the repository on an io thread, then on the main thread shows the list and
 * sets the clean button. Clean-all removes each entry on an io thread and takes its row away on
 * the main thread. attachView must run before any of these, since each one calls the view, and
 * detachView disposes pending work.
 */
package com.torsavio.security.antivirus.ui.notificationcleaner;

import android.content.Context;

import com.torsavio.security.antivirus.data.repository.NotificationRepository;
import com.torsavio.security.antivirus.data.db.model.notificationcleaner.NotificationInfo;
import com.torsavio.security.antivirus.utils.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanerPresenter implements NotificationCleanerContract.Presenter {
    private static final String TAG = "d";

    private NotificationCleanerContract.NotificationCleanerView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    public NotificationCleanerPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void loadNotifications() {
        // Without notification listener access nothing is loaded, and the view opens the
        // permission guide instead.
        if (!PermissionUtils.isNotificationListenerEnabled(context.getApplicationContext())) {
            view.openPermissionGuide();
        } else {
            // work on a background scheduler, results delivered on the main thread
            disposables.add(Observable.create(emitter -> {
                NotificationRepository.getInstance(context).refresh();
                // The emitted true only signals that the refresh finished; the list itself is read
                // afterwards on the main thread.
                emitter.onNext(true);
                emitter.onComplete();
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {

                        List<NotificationInfo> notifications = NotificationRepository.getInstance(context).getNotifications();
                        view.setCleanButtonVisible(!notifications.isEmpty());
                        view.showNotifications(notifications);
                    }));
        }
    }

    @Override
    public void cleanAll() {
        disposables.add(Observable.<NotificationInfo>create(emitter -> {
            List<NotificationInfo> notifications = NotificationRepository.getInstance(context).getNotifications();
            // Walks a copy, so removals through the repository during the loop do not change the
            // sequence being iterated.
            ArrayList<NotificationInfo> copy = new ArrayList<NotificationInfo>();
            copy.addAll(notifications);
            for (NotificationInfo info : copy) {
                NotificationRepository.getInstance(context).removeNotification(info);
                emitter.onNext(info);
            }
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(info -> {
             // Rows go one per emitted entry. An error ends the stream with no further view
             // change, and only completion hides the clean button.
             view.removeNotification(info);
        }, ex -> {

        }, () -> view.setCleanButtonVisible(false)));
    }

    @Override
    public void dismissNotification(int position) {
        // The view removes the row first and returns its entry, which is then deleted from the
        // repository; the button stays visible only while the repository still holds entries.
        NotificationInfo info = view.getNotification(position);
        NotificationRepository.getInstance(context).removeNotification(info);
        view.setCleanButtonVisible(!NotificationRepository.getInstance(context).getNotifications().isEmpty());
    }

    @Override
    public void attachView(NotificationCleanerContract.NotificationCleanerView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // After dispose no pending results reach the view, and anything added to this
        // CompositeDisposable later is disposed at once.
        disposables.dispose();
        view = null;
    }
}
