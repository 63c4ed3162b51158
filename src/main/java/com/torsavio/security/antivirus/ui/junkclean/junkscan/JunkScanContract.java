/*
 * Contract between the scan screen and its presenter. The presenter pushes running totals,
 * per-type completion and the final total to the view, and the view drives starting and stopping
 * the scan.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscan;

import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;

/**
 * 垃圾扫描的契约
 */
public interface JunkScanContract {

    interface ScanView extends BaseView {

        void showTotalSize(long totalSize);

        /**
         * Carries the total that the presenter sends once its cache manager reports ready,
         * separate from the running totals.
         */
        void notifyActivityTotal(long totalSize);

        void markTypeScanned(JunkType type);
    }

    interface Presenter extends BasePresenter<ScanView> {

        void startScan();

        void stopScan();
    }
}
