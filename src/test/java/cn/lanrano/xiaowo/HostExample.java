package cn.lanrano.xiaowo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does the hosts' part, as the README shows: uni-app calls the registered module, WeChat its callback. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        String name = JSON.parseObject(Files.readString(Paths.get("src/main/assets/dcloud_uniplugins.json")))
                .getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins").getJSONObject(0).getString("class");
        Object module = Class.forName(name).getDeclaredConstructor().newInstance();
        JSONObject options = new JSONObject();
        options.put("name", System.getProperty("name"));
        options.put("pwd", System.getProperty("pwd"));
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        UniJSCallback callback = answers::add;
        for (String method : "connectSyncFunc isConnAsyncFunc setPwdAsyncFunc closeAsyncFunc isConnAsyncFunc".split(" ")) {
            module.getClass().getMethod(method, JSONObject.class, UniJSCallback.class).invoke(module, options, callback);
            System.out.println(method + ": " + answers.poll(15, TimeUnit.SECONDS));
        }
        Intent intent = new Intent().setComponent(new ComponentName(BuildConfig.APPLICATION_ID, "cn.lanrano.xiaowo.wxapi.WXEntryActivity"));
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("WXEntryActivity finishing: " + Robolectric.buildActivity(type, intent).setup().get().isFinishing());
    }
}
