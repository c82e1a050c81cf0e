/*
 * Tests the online-service data layers: the message history, stored per user id set through
 * CldKDecoupAPI; the message-centre DAL with its module's versioned init; the metro cities and map
 * PNGs; and the team key kept in CldSetting. Messages are built either by parsing JSON with
 * CldSapKMessage or through setters. The metro test starts the server and then polls, since the
 * cities and the message key appear only after the online init. Because the DALs are singletons
 * sharing settings and tables, each test sets the user id or version key it relies on before
 * acting.
 */
package com.belbetra.ols.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.message.CldKMessageHitroyDB;
import com.belbetra.ols.module.message.CldSapKMessage;
import com.belbetra.ols.module.message.bean.CldKMessage;
import com.belbetra.Navi;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.utils.DbUtils;
import com.belbetra.ols.module.message.CldMessageMod;
import com.belbetra.ols.module.metro.CldDalKMetro;
import com.belbetra.ols.module.metro.CldMetroMod;
import com.belbetra.ols.module.metro.bean.CldMetroCityDataBase;
import com.belbetra.ols.module.metro.bean.CldMetroMapPNGDataDB;
import com.belbetra.ols.module.mimessage.CldDalKMiMessage;
import com.belbetra.ols.module.mimessage.CldMiMessageMod;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnity;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldAlg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message history, message centre, metro and team data of the online services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OlsDalTest {

    /**
     * Builds the JSON for one message with receiveobject 1 and title "t" followed by the id, so
     * message(2, 1, 200) is a type-1 message titled "t2" with download time 200.
     */
    private static CldKMessage message(long id, int type, long time) {
        return CldSapKMessage.parseCldKMessage("{\"messageid\":" + id + ",\"messagetype\":" + type
                + ",\"downloadtime\":" + time + ",\"receiveobject\":1,\"title\":\"t" + id + "\"}");
    }

    /**
     * Title and description come from the id; kuid is the owning user, and the download time sets
     * the order the DAL keeps.
     */
    private static CldKMessageEnity enity(String id, long kuid, long time) {
        CldKMessageEnity m = new CldKMessageEnity();
        m.setMessageId(id);
        m.setTitle("title " + id);
        m.setDescription("text " + id);
        m.setKuid(kuid);
        m.setDownloadtime(time);
        return m;
    }

    @Test
    public void messageHistorySavesListsCountsMarksReadAndDeletesByUser() {
        // User 5 is set first, so the saved rows belong to the user whose counts are queried
        // below.
        CldKDecoupAPI.getInstance().setKuid(5);
        // Two type-1 messages with times 100 and 200, and one type-2 message.
        CldKMessageHitroyDB.saveMessageHistory(Arrays.asList(message(1, 1, 100), message(2, 1, 200), message(3, 2, 300)));

        // Only the two type-1 messages come back, the newer "t2" ahead of "t1".
        List<CldKMessage> list = CldKMessageHitroyDB.getMessageHistory(1, 10);
        assertEquals("t2", list.get(0).title);
        assertEquals(2, list.size());
        assertEquals(2, CldKMessageHitroyDB.getUnReadMsgCount(5, 1));
        // Marking "t2" read drops the unread count from 2 to 1, and its stored status becomes 3.
        CldKMessageHitroyDB.updateReadStatus(list.subList(0, 1), true);
        assertEquals(1, CldKMessageHitroyDB.getUnReadMsgCount(5, 1));
        assertEquals(3, CldKMessageHitroyDB.getMessageHistory(1, 10).get(0).status);

        // Deleting by user 5 must clear both message types.
        CldKMessageHitroyDB.deleteMessageHistroy(5);
        assertEquals(0, CldKMessageHitroyDB.getTotalMessageCount(5, 1) + CldKMessageHitroyDB.getTotalMessageCount(5, 2));
    }

    @Test
    public void modInitDropsTheTableOnlyWhenItsVersionChanged() {
        CldDalKMiMessage dal = CldDalKMiMessage.getInstance();
        // m1 is saved for user 9, then the stored version is set to 0, so the next init sees a
        // changed version and drops the table.
        dal.saveMessage(enity("m1", 9, 1));
        CldSetting.put("ols_messageDb_ver", 0);
        new CldMiMessageMod().init(null);
        assertEquals(0, dal.getTotalMessageCount(9));

        // The second init runs with the version left by the first, so m2 must survive and the
        // count must be 1.
        dal.saveMessage(enity("m2", 9, 2));
        new CldMiMessageMod().init(null);
        assertEquals(1, dal.getTotalMessageCount(9));
    }

    @Test
    public void metroAndMessageModsGetTheirKeysAndTheMetroCities() throws Exception {
        Navi.server();
        // A city row saved ahead of the init, with metro database version 2 stored.
        CldMetroCityDataBase gz = new CldMetroCityDataBase();
        gz.cityId = 4401;
        gz.locVer = 3;
        DbUtils.save(gz);
        CldSetting.put("ols_metroDb_ver", 2);
        CldMetroMod mod = new CldMetroMod();
        mod.init(null);
        mod.initOnlineData(null);
        new CldMessageMod().initOnlineData(null);
        List<CldMetroCityDataBase> citys = new ArrayList<>();
        // Polls up to 500 times at 20 ms, about 10 s, until two cities exist and the message key
        // is no longer empty.
        for (int i = 0; i < 500 && (citys.size() < 2 || CldSetting.getString("CldKMessageKey").isEmpty()); i++) {
            Thread.sleep(20);
            citys = DbUtils.getInstance().findAll(Selector.from(CldMetroCityDataBase.class).orderBy("id", false));
        }
        assertTrue(CldDalKMetro.getInstance().getCldKMetroKey().startsWith("metro-"));
        assertTrue(CldSetting.getString("CldKMessageKey").startsWith("message-"));
        // The first row in id order must be Guangzhou and marked updated; the second must not be
        // marked.
        assertEquals("Guangzhou", citys.get(0).cityName);
        assertTrue(citys.get(0).isUpdated);
        assertFalse(citys.get(1).isUpdated);

        // Lowering the stored version to 1 makes init empty the city table.
        CldSetting.put("ols_metroDb_ver", 1);
        mod.init(null);
        assertEquals(0, DbUtils.getInstance().count(Selector.from(CldMetroCityDataBase.class)));
    }

    @Test
    public void userMessagesKeepTheNewestFifty() {
        List<CldKMessageEnity> in = new ArrayList<>();
        // 52 messages, u0 to u51, whose download times equal their index.
        for (int i = 0; i < 52; i++) {
            in.add(enity("u" + i, 7, i));
        }
        CldDalKMiMessage.getInstance().saveUserMessageLst(7, in);

        List<CldKMessageEnity> kept = CldDalKMiMessage.getInstance().getUserMessageLst(7);
        // Only 50 are kept, newest first: u51 leads, u2 ends, and u0 and u1 are dropped.
        assertEquals(50, kept.size());
        assertEquals("u51", kept.get(0).getMessageId());
        assertEquals("u2", kept.get(49).getMessageId());
    }

    @Test
    public void metroPngsOfACityComeOnlyWhenEveryCrcMatches() {
        CldMetroMapPNGDataDB a = new CldMetroMapPNGDataDB();
        a.id = "a";
        a.cityId = 21;
        a.pngData = new byte[] {1, 2, 3};
        // Each PNG's checkNum is the CRC of its own bytes, so both match when saved.
        a.checkNum = CldAlg.getCrcValue(a.pngData);
        CldMetroMapPNGDataDB b = new CldMetroMapPNGDataDB();
        b.id = "b";
        b.cityId = 21;
        b.pngData = new byte[] {4, 5};
        b.checkNum = CldAlg.getCrcValue(b.pngData);
        CldDalKMetro.getInstance().saveMetroPng(Arrays.asList(a, b));
        assertEquals(2, CldDalKMetro.getInstance().getMetroPng(21).size());

        // After b is saved again with a wrong checksum, the lookup for city 21 returns null,
        // although a still matches.
        b.checkNum++;
        CldDalKMetro.getInstance().saveMetroPng(Arrays.asList(b));
        assertNull(CldDalKMetro.getInstance().getMetroPng(21));
    }

    @Test
    public void teamKeyIsKeptInTheSettings() {
        CldDalKTeam.getInstance().setCldKTeamKey("team-key");
        // The key is stored in CldSetting under "CldKTeamKey".
        assertEquals("team-key", CldSetting.getString("CldKTeamKey"));
        // With user id 0 the team list is null.
        CldKDecoupAPI.getInstance().setKuid(0);
        assertNull(CldDalKTeam.getInstance().getTeamList());
    }
}
