package com.ixmerel.tools.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltevio.dgc.entity.PindaoInfo;
import com.eltevio.dgc.util.DBManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    @Test
    public void channelsRoundTrip() throws Exception {
        DbUtils db = DBManager.createDb(RuntimeEnvironment.getApplication(), "13800000001");
        assertFalse(db.tableIsExist(PindaoInfo.class));
        assertNull(db.findAll(PindaoInfo.class));
        db.saveOrUpdateAll(null);

        List<PindaoInfo> list = new Gson().fromJson("[{id:'7',kind_id:'7',kind:'huashuo_pd',title:'工友',desc:'d',can_post:true},"
                + "{id:'8',kind_id:'8',kind:'life',title:'生活'}]", new TypeToken<List<PindaoInfo>>() {}.getType());
        db.saveOrUpdateAll(list);
        assertTrue(db.tableIsExist(PindaoInfo.class));

        PindaoInfo first = list.get(0);
        first.setTitle("工友圈");
        first.setDesc("new");
        db.update(first, "desc");
        List<PindaoInfo> found = db.findAll(PindaoInfo.class);
        assertEquals(2, found.size());
        assertEquals("工友", found.get(0).getTitle());
        assertEquals("new", found.get(0).getDesc());
        assertTrue(found.get(0).isCan_post());

        db.saveOrUpdate(first);
        db.delete(found.get(1));
        found = db.findAll(PindaoInfo.class);

        assertEquals(1, found.size());
        assertEquals("工友圈", found.get(0).getTitle());

        db.deleteAll(PindaoInfo.class);
        assertEquals(0, db.findAll(PindaoInfo.class).size());
    }
}
