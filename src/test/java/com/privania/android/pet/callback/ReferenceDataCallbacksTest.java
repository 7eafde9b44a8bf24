package com.privania.android.pet.callback;

import static org.junit.Assert.*;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.domain.Topic;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The reference-data callbacks storing what the server returns. HttpRequestHelper's requests go
 * to a server on 127.0.0.1: its client is swapped for one that sends each URL's path there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceDataCallbacksTest {
    private static final Map<String, String> LISTS = new HashMap<String, String>();
    static {
        LISTS.put("/2.0.0/disease/list", "[{\"title\":\"传染病\",\"diseases\":[{\"id\":1,\"title\":\"犬瘟热\",\"category\":\"传染病\",\"tag\":\"发热#咳嗽\"}]}]");
        LISTS.put("/2.0.0/medicine/list", "[{\"title\":\"抗生素\",\"medicines\":[{\"id\":2,\"title\":\"阿莫西林\",\"category\":\"抗生素\"}]}]");
        LISTS.put("/2.0.0/symptom/list", "[{\"title\":\"头部\",\"symptoms\":[{\"id\":3,\"title\":\"流鼻涕\"}]}]");
        LISTS.put("/2.0.0/pet/breed/list", "[{\"id\":4,\"name\":\"柯基\",\"initial\":\"K\"}]");
        LISTS.put("/2.0.0/article/category/list", "[{\"id\":5,\"title\":\"喂养\",\"icon\":\"http://127.0.0.1/i.png\"}]");
    }
    private Context ctx;
    private HttpServer server;
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private volatile int status = 200;
    private Field clientField;
    private Object realClient;

    @Before public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requested.add(path);
            byte[] b = LISTS.containsKey(path) ? LISTS.get(path).getBytes("UTF-8") : "{}".getBytes();
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        final String local = "http://127.0.0.1:" + server.getAddress().getPort();
        AsyncHttpClient client = new AsyncHttpClient() {
            @Override public com.loopj.android.http.RequestHandle get(Context c, String url, ResponseHandlerInterface h) {
                return super.get(c, url.replaceFirst("^https?://[^/]+", local), h);
            }
        };
        clientField = HttpRequestHelper.class.getDeclaredField("client");
        clientField.setAccessible(true);
        realClient = clientField.get(HttpRequestHelper.getInstance());
        clientField.set(HttpRequestHelper.getInstance(), client);
    }

    @After public void tearDown() throws Exception {
        clientField.set(HttpRequestHelper.getInstance(), realClient);
        server.stop(0);
    }

    private void awaitRequests(int n) throws InterruptedException {
        for (int i = 0; i < 200 && requested.size() < n; i++) { Thread.sleep(25); ShadowLooper.idleMainLooper(); }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private static byte[] versions(int disease, int medicine) {
        return ("{\"disease\":" + disease + ",\"medicine\":" + medicine + ",\"symptom\":1,\"pet_breed\":1,\"article_category\":1}").getBytes();
    }

    @Test public void firstStartFetchesEveryListThenOnlyTheChangedOnes() throws Exception {
        new GetAppDataVersionCallback(ctx).onSuccess(200, null, versions(1, 1));
        awaitRequests(5);
        assertEquals(5, requested.size());
        assertEquals(LISTS.get("/2.0.0/disease/list"), StorageUtils.getString(ctx, "diseaselist"));
        assertEquals(LISTS.get("/2.0.0/medicine/list"), StorageUtils.getString(ctx, "medicinelist"));
        assertEquals(LISTS.get("/2.0.0/symptom/list"), StorageUtils.getString(ctx, "symptomlist"));
        assertEquals(LISTS.get("/2.0.0/pet/breed/list"), StorageUtils.getString(ctx, "categorylist"));
        assertEquals(LISTS.get("/2.0.0/article/category/list"), StorageUtils.getString(ctx, "articlecategorylist"));
        assertEquals(1, StorageUtils.getInt(ctx, "disease_version"));

        requested.clear();
        new GetAppDataVersionCallback(ctx).onSuccess(200, null, versions(1, 2));
        awaitRequests(1);
        assertEquals(Collections.singletonList("/2.0.0/medicine/list"), requested);
        assertEquals(2, StorageUtils.getInt(ctx, "medicine_version"));
    }

    @Test public void aFailedFetchKeepsTheStoredList() throws Exception {
        StorageUtils.save(ctx, "diseaselist", "[old]");
        status = 500;
        HttpRequestHelper.getInstance().getDiseaseList(ctx, new GetDiseaseListCallback(ctx));
        awaitRequests(1);
        assertEquals("[old]", StorageUtils.getString(ctx, "diseaselist"));
    }

    @Test public void qiniuTokenIsStoredOnlyFromATokenBody() {
        Topic topic = new Topic();
        List<String> none = new ArrayList<String>();
        new GetQiniuTokenCallback(ctx, none, none, topic, GetQiniuTokenCallback.TYPE_CREATE_TOPICS)
                .onSuccess(200, null, "{\"token\":\"ak:sign:policy\"}".getBytes());
        assertEquals("ak:sign:policy", StorageUtils.getString(ctx, "qn_token"));

        new GetQiniuTokenCallback(ctx, none, none, topic, GetQiniuTokenCallback.TYPE_CREATE_TOPICS)
                .onSuccess(200, null, "".getBytes());
        new GetQiniuTokenCallback(ctx, none, none, topic, GetQiniuTokenCallback.TYPE_CREATE_TOPICS)
                .onSuccess(200, null, "<html>".getBytes());
        assertEquals("ak:sign:policy", StorageUtils.getString(ctx, "qn_token"));
    }
}
