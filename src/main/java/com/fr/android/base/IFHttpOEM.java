/*
 * Declares two hooks keyed by an API name, one also taking request parameters.
 */
package com.fr.android.base;

import com.loopj.android.http.RequestParams;

public interface IFHttpOEM {

    Object responseHttp(String api);

    String requestHttp(final String api, RequestParams param);
}
