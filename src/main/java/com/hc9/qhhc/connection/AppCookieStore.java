/*
 * Declares storage for string-keyed cookies, plus a parallel set of calls that save, remove and
 * read the cookie names recorded for each domain.
 */
package com.hc9.qhhc.connection;

/**
 * 保存,删除,取cookie.
 */
public interface AppCookieStore {

    public void saveCookie(String key, String value);

    public void removeCookie(String key);

    public String getCookie(String domain);

    /**
     * 保存某个域名对应的所有cookie名称.
     */
    public void saveCookieNames(String key, String value);

    public void removeCookieNames(String key);

    public String getCookieNames(String domain);

}
