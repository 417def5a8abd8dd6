package com.sollarix.yxg.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class MainActivityTest extends AppTestBase {

    @Test
    public void initSendsTheInitReport() throws Exception {
        waitFor("the init report", () -> StubServer.received("onInit").size() > 0);
        JSONObject report = new JSONObject(StubServer.received("onInit").get(0));
        assertEquals("init", report.getString("type"));
        assertEquals(deviceId, report.getString("deviceId"));
        assertTrue(game.stages.contains("gameStarted"));
    }
}
