/*
 * Builds a GET from the collected url and headers, with no tag, no query params and id 0.
 */
package com.cyroto.chchttp.builder;

import com.cyroto.chchttp.request.GetRequest;
import com.cyroto.chchttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new GetRequest(url, null, headers, null, 0).build();
    }
}
