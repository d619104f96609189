/*
 * Sends the attached ad view's request keyword and extra to the container's reporter. If no ad
 * view is attached, it does nothing.
 */
package com.mellerex.ad;

final class ReportLayoutThread extends Thread {
    private AdContainerView container;

    ReportLayoutThread(AdContainerView container) {
        this.container = container;
    }

    @Override
    public final void run() {
        if (container.adView != null) {
            container.reporter.report(container.adView.requestKeyword, container.adView.requestExtra);
        }
    }
}
