/*
 * Reads the first plugin class name from the uni-app plugin manifest, creates that class by
 * reflection and drives it the way a host would. It makes five calls in a fixed order, all sharing
 * one options object built from the name and pwd system properties, and prints each answer. It
 * then launches the WeChat callback activity under Robolectric and prints whether it is finishing.
 */
package cn.lanrano.xiaowo;

import cn.lanrano.xiaowo.wxapi.WXEntryActivity;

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

/** The hosts' part, as in the README: uni-app calls the registered module, WeChat its callback. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        // The path is relative, so the working directory must be the module folder; only the first
        // plugin of the first nativePlugins entry is used.
        String name = JSON.parseObject(Files.readString(Paths.get("src/main/assets/dcloud_uniplugins.json")))
                .getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins").getJSONObject(0).getString("class");
        Object module = Class.forName(name).getDeclaredConstructor().newInstance();
        JSONObject options = new JSONObject();
        options.put("name", System.getProperty("name"));
        options.put("pwd", System.getProperty("pwd"));
        // With capacity one, the poll below must take each answer before the next call, or a
        // second answer makes add throw IllegalStateException.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        UniJSCallback callback = answers::add;
        for (String method : "connectSyncFunc isConnAsyncFunc setPwdAsyncFunc closeAsyncFunc isConnAsyncFunc".split(" ")) {
            // getMethod finds only public methods taking exactly (JSONObject, UniJSCallback); any
            // other signature throws NoSuchMethodException.
            module.getClass().getMethod(method, JSONObject.class, UniJSCallback.class).invoke(module, options, callback);
            // poll returns null after fifteen seconds with no answer, so a silent method prints
            // null instead of hanging.
            System.out.println(method + ": " + answers.poll(15, TimeUnit.SECONDS));
        }
        System.out.println("WXEntryActivity finishing: " + Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
