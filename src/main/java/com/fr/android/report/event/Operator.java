package com.fr.android.report.event;

/**
 * The toolbar actions of a report page, carried out by whoever loads the report.
 */
public interface Operator {

    void doFilter();

    void doCollection();

    void showPages();

    void doLastPage();

    void doNextPage(int pageCount);
}
