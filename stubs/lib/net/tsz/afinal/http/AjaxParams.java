/*
 * Stand-in for the afinal library's AjaxParams (the library is not served by any registry):
 * the form fields of a FinalHttp POST.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    /**
     * Fields keep the order they were put in, unlike afinal's AjaxParams, whose ConcurrentHashMap
     * gives no set order.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    /** A null key or value is left out (callers pass device fields that may be null). */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** The application/x-www-form-urlencoded body, UTF-8, e.g. "a=1&b=%E4%B8%AD". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex);
            }
        }
        return sb.toString();
    }
}
