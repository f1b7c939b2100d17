/*
 * Base class for one device command, sent to a speaker as HTTP. Subclasses set command,
 * requestType, contentType and parameterInHeader, and fill parameters through addParameter. For
 * GET, the parameters are URL-encoded into a query string. For POST, they go either into the URL
 * or into a plain-text body of "name: value" lines. constructCommand builds the same request as
 * raw HTTP/1.1 text.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 创建命令基类
 *
 */
public abstract class DeviceCommand {
    final private static String TAG = "cloudbox_devicecommand";
    public final static String sessionIDName = "X-Linker-Session-ID";// 发送命令Heard
    public final static String notficationServerPortName = "X-Linker-Notification-Port";
    public final static String contentTypeName = "Content-Type";
    /**
     * A HashMap, so the parameter order in the query or body is unspecified, and adding an
     * existing name replaces its value.
     */
    private Map<String, String> parameterMap = new HashMap<String, String>();
    public String requestType = "POST";
    public String command = "";
    protected boolean parameterInHeader = false;
    public String contentType = null;

    protected void addParameter(String parameterName, Object parameterValue) {
        // The value is stored through toString(), so a null value throws a NullPointerException
        // here.
        parameterMap.put(parameterName, parameterValue.toString());
    }

    private String constructCommandParameter() {
        String retCmd = "";
        if (parameterMap.keySet().size() == 0)
            retCmd = "";
        else
            retCmd = "?";
        Iterator<String> it = parameterMap.keySet().iterator();
        while (it.hasNext()) {
            String name = it.next();
            try {
                // 多个参数之间用&分隔
                if (retCmd.length() > 1)
                    retCmd = retCmd + "&";
                retCmd = retCmd + name + "=" + URLEncoder.encode(parameterMap.get(name), "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "DeviceCommand error constructCommandParameter() ： " + e.toString());
                retCmd = "";
            }
        }
        return retCmd;
    }

    /**
     * Builds a raw request. For example, POST, command "vol", no parameters and body "abc" give
     * "POST /vol HTTP/1.1\nContent-Length: 3\nUser-Agent: MediaControl/1.0\n\nabc".
     */
    protected String constructCommand(String command, String commandBody) {
        String retCmd = "";
        String parameter = constructCommandParameter();
        retCmd = String.format(
                "%s /%s%s HTTP/1.1\nContent-Length: %d\nUser-Agent: MediaControl/1.0\n", requestType, command, parameter, commandBody != null ?
                        commandBody.length() : 0);
        Log.i("zhjh", retCmd);
        // The blank line ends the headers; the body, if any, follows it.
        retCmd = retCmd + "\n";
        if (commandBody != null && commandBody.length() != 0)
            retCmd = retCmd + commandBody;
        return retCmd;
    }

    public abstract String getCommandString();

    public HttpGet getRequest(String ipAddress, String session_id, int port) {
        HttpGet httpGet = null;
        // Returns null for any requestType other than exactly "GET", so the caller has to pick
        // getRequest or postRequest to match it.
        if (this.requestType.compareTo("GET") == 0) {
            String commandURL = "http://" + ipAddress + "/" + this.command + this.constructCommandParameter();
            httpGet = new HttpGet(commandURL);
            httpGet.addHeader(DeviceCommand.sessionIDName, session_id);
            // The notification-port header is added only for a positive port; DeviceControl passes
            // -1, so it omits the header.
            if (port > 0)
                httpGet.addHeader(DeviceCommand.notficationServerPortName, String.valueOf(port));
            if (this.contentType != null)
                httpGet.addHeader(DeviceCommand.contentTypeName, this.contentType);

        }
        return httpGet;
    }

    public HttpPost postRequest(String ipAddress, String session_id, int port) {
        HttpPost httpPost = null;
        if (this.requestType.compareTo("POST") != 0) {
            return httpPost;
        }
        String commandURL = "http://" + ipAddress + "/" + this.command;
        // With parameterInHeader, the parameters go into the query string and no body is set.
        if (this.parameterInHeader)
            commandURL += this.constructCommandParameter();

        httpPost = new HttpPost(commandURL);
        httpPost.addHeader(DeviceCommand.sessionIDName, session_id);
        if (port > 0)
            httpPost.addHeader(DeviceCommand.notficationServerPortName, String.valueOf(port));

        if (this.contentType != null)
            httpPost.addHeader(DeviceCommand.contentTypeName, this.contentType);

        if (!this.parameterInHeader) {
            ArrayList<String> params = null;
            int size = this.parameterMap.keySet().size();

            String body = "\n";
            // params is created only when at least one parameter exists, and serves only as the
            // signal that a body should be attached.
            if (size > 0) {
                params = new ArrayList<String>(size);
                Iterator<String> it = this.parameterMap.keySet().iterator();
                while (it.hasNext()) {
                    String name = it.next();
                    // Each parameter becomes a raw, unencoded "name: value" line after a leading
                    // newline, e.g. "\nvol: 5\n".
                    body = body + name + ": " + this.parameterMap.get(name) + "\n";
                }

            }
            Log.i(TAG, "--->post请求参数 : " + body);
            if (params != null) {
                StringEntity entity;
                try {
                    entity = new StringEntity(body, "UTF-8");
                    httpPost.setEntity(entity);

                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "DeviceCommand error postRequest() : " + e.toString());
                    e.printStackTrace();
                    // If building the body fails, null is returned instead of a request without a
                    // body.
                    httpPost = null;
                }

            }
        }
        return httpPost;
    }
}
