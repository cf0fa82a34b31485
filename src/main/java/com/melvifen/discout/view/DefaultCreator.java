package com.melvifen.discout.view;

/**
 * Makes the header and footer of every SmoothRefreshLayout as it is created.
 */
public interface DefaultCreator {
    void createHeader(SmoothRefreshLayout layout);

    void createFooter(SmoothRefreshLayout layout);
}
