/*
 * Stand-in for litesuits-http's HttpMethods, which no registry here serves: the two methods
 * app.api2.HttpRequest names.
 */
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get,
    Post
}
