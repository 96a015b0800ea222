/*
 * Exercises three LitePal tables (AddUrgeParams, MediaInfoParams, ScreeningItemParams) through
 * save, where/find and deleteAll, using literal condition strings. Before each test, LitePal is
 * initialized against the Robolectric application. Each test saves rows, queries them back and
 * checks counts, and its later steps depend on the rows it wrote earlier.
 */
package db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local tables as the activities use them: the visit-urge draft (job 15), the media kept until
 * uploaded (jobs 16, 19), the per-user filter (jobs 12, 21) and the clearing in Settings (job 9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalTablesTest {

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * A draft is a visit record (collection_type 2) for the case whose urgeid is still 0. Setting
     * urgeid removes it from this query.
     */
    private static List<AddUrgeParams> visitDraft(String caseId) {
        return DataSupport.where("commission_case_id = ? and collection_type = 2 and urgeid = 0", caseId).find(AddUrgeParams.class);
    }

    @Test
    public void visitUrgeDraftIsKeptUpdatedAndLetGo() {
        AddUrgeParams draft = new AddUrgeParams();
        // The apostrophe is passed as a bound "?" argument, not placed inside the SQL text, so the
        // query still matches it.
        draft.setCommission_case_id("c'1");
        draft.setCollection_type(2);
        // The two-item list is stored and read back through getWx_locationList. The assertion
        // compares it in order.
        draft.setWx_location(new ArrayList<>(Arrays.asList("A路1号", "B路2号")));
        draft.setPtp_money(1500.5f);
        assertTrue(draft.save());
        // A record of type 1 for the same case must not appear among visit drafts, so the lookup
        // below finds exactly 1 row.
        AddUrgeParams phone = new AddUrgeParams();
        phone.setCommission_case_id("c'1");
        phone.setCollection_type(1);
        phone.save();

        List<AddUrgeParams> found = visitDraft("c'1");
        assertEquals(1, found.size());
        AddUrgeParams again = found.get(0);
        assertEquals(Arrays.asList("A路1号", "B路2号"), again.getWx_locationList());
        // A delta of 0 requires the float to come back exactly as 1500.5.
        assertEquals(1500.5f, again.getPtp_money(), 0f);

        // a later save of the loaded draft updates its row
        again.setCollection_remark("见到本人");
        again.save();
        found = visitDraft("c'1");
        assertEquals(1, found.size());
        assertEquals("见到本人", found.get(0).getCollection_remark());

        // once the record is submitted (urgeid set) the draft is no longer offered
        again.setUrgeid(7);
        again.save();
        assertEquals(0, visitDraft("c'1").size());
    }

    @Test
    public void mediaWaitsForItsRecordThenGoes() {
        MediaInfoParams media = new MediaInfoParams();
        media.setUserId("u1");
        media.setCommissionCaseId("c1");
        // An empty urgeId marks media not yet attached to a record, and the query below matches it
        // by the same empty string.
        media.setUrgeId("");
        media.setPicture_localdir_neturl("/sd/a.jpg@@");
        media.save();

        List<MediaInfoParams> pending = DataSupport.where("userId = ? and commissionCaseId = ? and urgeId = ?", "u1", "c1", "").find(MediaInfoParams.class);
        assertEquals(1, pending.size());
        MediaInfoParams m = pending.get(0);
        m.setUrgeId("9");
        // Attaching the media to record 9 takes it out of the pending query and into the
        // not-uploaded query, which matches isNotUploaded "0" and any non-empty urgeId.
        m.setIsNotUploaded("0");
        m.save();

        assertEquals(0, DataSupport.where("userId = ? and commissionCaseId = ? and urgeId = ?", "u1", "c1", "").find(MediaInfoParams.class).size());
        List<MediaInfoParams> notUploaded = DataSupport.where("urgeId != ? and commissionCaseId = ? and isNotUploaded = ?", "", "c1", "0").find(MediaInfoParams.class);
        assertEquals(1, notUploaded.size());
        assertEquals("/sd/a.jpg@@", notUploaded.get(0).getPicture_localdir_neturl());

        // deleteAll returns the number of rows removed: here the one row of record 9.
        assertEquals(1, DataSupport.deleteAll(MediaInfoParams.class, "urgeId = ? ", "9"));
        assertEquals(0, DataSupport.where("urgeId != ? and commissionCaseId = ? and isNotUploaded = ?", "", "c1", "0").find(MediaInfoParams.class).size());
    }

    @Test
    public void filtersArePerUserAndSettingsClearsAll() {
        for (String user : new String[]{"u1", "u2"}) {
            ScreeningItemParams p = new ScreeningItemParams();
            p.setUserId(user);
            p.setWhichCityShow("杭州市");
            p.save();
        }
        // Only the u1 row is removed, so the u2 row with its city stays.
        assertEquals(1, DataSupport.deleteAll(ScreeningItemParams.class, "userId = ?", "u1"));
        List<ScreeningItemParams> left = DataSupport.where("userId = ?", "u2").find(ScreeningItemParams.class);
        assertEquals(1, left.size());
        assertEquals("杭州市", left.get(0).getWhichCityShow());
        assertEquals(0, DataSupport.where("userId = ?", "u1").find(ScreeningItemParams.class).size());

        // Saves a row with default fields. The expected count of 1 requires this test's
        // AddUrgeParams table to hold only that row, so rows from other tests must not carry over.
        new AddUrgeParams().save();
        assertEquals(1, DataSupport.deleteAll(AddUrgeParams.class));
        // The u2 filter row left over from above is the one row deleted.
        assertEquals(1, DataSupport.deleteAll(ScreeningItemParams.class));
    }
}
