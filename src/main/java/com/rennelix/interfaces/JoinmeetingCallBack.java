/*
 * Reports a join result as an int status code; the default body ignores it, so an implementer
 * overrides it only when it needs the code.
 */
package com.rennelix.interfaces;

public interface JoinmeetingCallBack {
    default void callBack(int statusCode){}
}
