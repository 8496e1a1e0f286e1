/*
 * Stand-in for litesuits-http's StringRequest: a request whose answer is text.
 */
package com.litesuits.http.request;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String url) {
        super(url);
    }
}
