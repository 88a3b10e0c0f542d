/*
 * Exposes to JavaScript a uni-app module that talks to a device over one TCP socket held in
 * mSocket. connectSyncFunc opens that socket on a worker thread, closing any earlier one first.
 * setPwdAsyncFunc writes a Wi-Fi credentials line to it, isConnAsyncFunc probes it, and
 * closeAsyncFunc closes and clears it. Order matters: sending or probing before a connect, or
 * after a close, reports failure. Results reach JS through the callback as a JSON object with code
 * and sometimes msg, or, for the probe, as the string yes or no.
 */
package com.example.sp_socket;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One socket is shared by all calls: connect closes and replaces it, close clears it.
 */
public class IndexModel extends UniModule {

    // 使用异步的方式提供一个可供JS调用的模块方法

    private Socket mSocket;
    /**
     * Set by setPwdAsyncFunc from the socket's stream so closeAsyncFunc can close it; null until
     * the first send.
     */
    private OutputStream mOutputStream;
    String TAG =  "socketModule";


    @UniJSMethod(uiThread = true)
    public void setPwdAsyncFunc(final JSONObject options, final UniJSCallback callback) {
        String name = (String) options.get("name");
        String pwd = (String) options.get("pwd");
        // For name home and pwd 1234 this gives WIFI-SSID:home,Password:1234,-END plus a newline;
        // a missing key is concatenated as the text null.
        final String _cmd = "WIFI-SSID:" + name + ",Password:" + pwd + ",-END\n";
        // With no callback, nothing is written to the socket at all.
        if(callback!=null){
           new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                // Read once: close may clear the fields meanwhile.
                Socket socket = mSocket;
                if (socket != null) {
                    try {
                        OutputStream out = mOutputStream = socket.getOutputStream();
                        out.write(_cmd.getBytes("utf-8"));
                        out.flush();
                        data.put("code", "success");
                    } catch (IOException e) {
                        e.printStackTrace();
                        data.put("code", "fail");
                        data.put("msg", e.getMessage());
                    }
                } else {
                    data.put("code", "fail");
                    data.put("msg", "没有连接设备");
                }
                 // 设置执行完毕之后的回调,前提是必须有执行的内容
                 callback.invoke(data);
            }
        }).start();
        }
    }

    @UniJSMethod(uiThread = true)
    public void closeAsyncFunc(final JSONObject options, final UniJSCallback callback) {
        JSONObject data = new JSONObject();
        try {
            // Closing the socket also closes its streams, so the stream close below has nothing
            // left to release.
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            data.put("msg", e.getMessage());
        }
        // code is success whenever a callback is given, even after a close error, which shows only
        // in msg.
        if (callback != null) {
            data.put("code", "success");
            callback.invoke(data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void isConnAsyncFunc(final JSONObject options, final UniJSCallback callback) {
        // Off the UI thread, as the probe writes to the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String isconnect = "no";
                boolean isConnectted = false;
                Socket socket = mSocket;
                if (socket != null) {
                    try {
                        // isConnected stays true once a connection was made, even after the peer
                        // goes away, so this one-byte urgent write is the real check: its
                        // IOException leaves the flag false.
                        socket.sendUrgentData(0xFF);
                        isConnectted = socket.isConnected();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (isConnectted) {
                    isconnect = "yes";
                }
                Log.d("isconnect---res-", isconnect);
                // Unlike the other methods, the result here is the bare string yes or no, not a
                // JSON object.
                callback.invoke(isconnect);
            }
        }).start();
    }


    @UniJSMethod(uiThread = true)
    public void connectSyncFunc(final JSONObject options, final UniJSCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                // 连接
                try {
                    InetSocketAddress inetSocketAddress = new InetSocketAddress(System.getProperty("sp_socket.host", "192.168.4.1"), Integer.getInteger("sp_socket.port", 333));
                    Socket socket = mSocket;
                    if (socket != null) {
                        socket.close();
                    }
                    // The field is set before connect, so a send during the connect, or after a
                    // failed one, gets an IOException from the unconnected socket and reports
                    // fail.
                    mSocket = socket = new Socket();
                    // Waits at most 10000 ms for the set address and port.
                    socket.connect(inetSocketAddress, 10000);
                    boolean isConnectted = socket.isConnected();
                    Log.e(TAG, "Socket--" + isConnectted);
                    if (isConnectted) {
                        data.put("code", "success");
                    } else {
                        data.put("code", "fail");
                    }
                    // 设置执行完毕之后的回调
                    callback.invoke(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connect timeouts and refusals end up here, and the exception text is passed
                    // to JS as msg.
                    final String msg = e.getMessage();
                    Log.e("socket err", msg);
                    data.put("code", "fail");
                    data.put("msg", msg);
                    callback.invoke(data);
                }
            }
        }).start();
    }


}
