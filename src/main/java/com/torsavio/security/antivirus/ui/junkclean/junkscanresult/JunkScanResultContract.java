/*
 * Declares the presenter the fragment calls for items, size refresh and cleaning, and the view the
 * presenter drives to update the header, clean button, animation and result.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscanresult;

import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;
import com.torsavio.security.antivirus.ui.junkclean.item.MultiCheckJunkScanResultItem;

import java.util.List;

public interface JunkScanResultContract {

    interface JunkScanResultPresenter extends BasePresenter<JunkScanResultView> {
        void start();

        void loadJunkSize();

        List<MultiCheckJunkScanResultItem> getJunkItems();

        void startClean();

        void onCleanAnimationEnd();
    }

    interface JunkScanResultView extends BaseView {
        /**
         * sizes holds a value then a unit, and is null when enabled is false.
         */
        void updateCleanButton(boolean enabled, String[] sizes);

        void showJunkSize(String[] sizes);

        void hideCleanButton();

        void showCleanResult(String[] sizes);

        void showCleanAnimation();
    }
}
