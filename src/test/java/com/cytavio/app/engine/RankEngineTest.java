package com.cytavio.app.engine;

import android.os.Message;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.data.struct.Ranks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The rank screen's pages from RankEngine: a page arrives as event 10150 and is cached. */
@RunWith(RobolectricTestRunner.class)
public class RankEngineTest extends ServerTest {

    @Test
    public void firstPageArrivesAndIsCached() {
        AppTestSupport.login(server, "13900000001");
        List<Message> got = AppTestSupport.listen(10150);

        assertNull(RankEngine.getInstance().getData(0));
        AppTestSupport.waitFor(() -> !got.isEmpty());

        Ranks.Cache cache = (Ranks.Cache) got.get(0).obj;
        assertEquals(0, cache.page);
        assertEquals(1, cache.ranks.get(0).rank);
        assertSame(cache.ranks, RankEngine.getInstance().getData(0));
    }
}
