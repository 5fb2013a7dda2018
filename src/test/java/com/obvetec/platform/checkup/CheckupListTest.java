/*
 * Robolectric tests of the checkup package list screen. They cover the member-card and
 * all-packages tabs, paging and refresh, the quick category, level and area filters, keyword
 * search with its history, the full filter screen, and the health center screen. Suite rows are
 * read back as SuiteModel objects by unwrapping the ListView's header-wrapping adapter, and names
 * reduces them to suite names. packageList opens the list from the launch screen without a login
 * and is also used by CheckupBookingTest. One paging check compares against the size of the shared
 * BackendServer's "suites" store.
 */
package com.obvetec.platform.checkup;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.healthmanager.AppointPhysicalMainListActivity;
import com.obvetec.platform.activity.healthmanager.AppointPhysicalSearchActivity;
import com.obvetec.platform.activity.healthmanager.AppointPhysicalSearchDetailActivity;
import com.obvetec.platform.activity.healthmanager.AppointPhysicalSearchListActivity;
import com.obvetec.platform.activity.healthmanager.HealthManagerCenterActivity;
import com.obvetec.platform.model.SuiteModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckupListTest {

    /** The suites a list of the top screen holds (its rows, without the list's header and footer). */
    static List<SuiteModel> rows(Device device, int listId) {
        // The cast requires the list to have a header or footer, since only then does ListView
        // wrap the adapter in HeaderViewListAdapter. A plain adapter here throws
        // ClassCastException.
        ListAdapter a = ((ListView) device.top().findViewById(listId)).getAdapter();
        ListAdapter wrapped = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<SuiteModel> out = new ArrayList<SuiteModel>();
        // Positions in the wrapped adapter start at 0 with no header offset, so every index is a
        // real suite row.
        for (int i = 0; i < wrapped.getCount(); i++) {
            out.add((SuiteModel) wrapped.getItem(i));
        }
        return out;
    }

    static List<String> names(Device device, int listId) {
        List<String> out = new ArrayList<String>();
        for (SuiteModel s : rows(device, listId)) {
            out.add(s.name);
        }
        return out;
    }

    /**
     * No one is logged in. The tests that buy from here get the login screen, and the booking
     * tests log in through Session instead.
     */
    static Device packageList() throws Exception {
        Device device = Device.launch().act("tap img_check");
        assertTrue(device.top() instanceof AppointPhysicalMainListActivity);
        return device;
    }

    @Test
    public void listsArePagedWithoutDuplicates() throws Exception {
        Device device = packageList();
        AppointPhysicalMainListActivity screen = (AppointPhysicalMainListActivity) device.top();
        // Snapshot of the member-card list before any paging or filtering. The last step compares
        // against it to show that working the other tab left this one unchanged.
        List<String> golden = names(device, R.id.lv_freePhysical);
        assertTrue(golden.contains("金卡年度体检") && golden.contains("金卡心脏专项"));
        assertFalse(golden.contains("入职基础体检"));
        assertTrue(device.screen().contains("金卡年度体检——北大医院体检中心"));

        // Total suites in the store. Paging can't show more than this, so the expected size after
        // one load-more is the smaller of it and 20.
        int total = BackendServer.startShared().store.list("suites").size();
        device.act("tap btn_all");
        // The first page holds 10 rows.
        assertEquals(10, rows(device, R.id.lv_physical).size());
        String shown = device.screen();
        // (?s) lets .* span the line breaks in the screen dump. \w+ matches the single bracketed
        // word the dump prints after each view id.
        assertTrue(shown, shown.matches("(?s).*tv_novipprice \\[\\w+\\] 价格：￥260元.*"));
        assertTrue(shown, shown.matches("(?s).*tv_vipprice \\[\\w+\\] 价格：￥480元.*"));

        // The load-more callback is called directly on the activity. settle then lets the second
        // page arrive before the rows are read.
        screen.onLoadMore();
        device.settle();
        List<SuiteModel> all = rows(device, R.id.lv_physical);
        assertEquals(Math.min(total, 20), all.size());
        // Collecting uuids into a set and comparing sizes shows no suite appears twice across the
        // two pages.
        HashSet<Integer> ids = new HashSet<Integer>();
        for (SuiteModel s : all) {
            ids.add(s.uuid);
        }
        assertEquals(all.size(), ids.size());

        // Tapping the tab again resets the list to its first page of 10.
        device.act("tap btn_all");
        assertEquals(10, rows(device, R.id.lv_physical).size());
        screen.onLoadMore();
        device.settle();
        // Refresh after a load-more must drop back to exactly the first 10 rows, not keep or
        // append to the 20.
        screen.onRefresh();
        device.settle();
        assertEquals(10, rows(device, R.id.lv_physical).size());
        device.act("tap btn_free");
        assertEquals(golden, names(device, R.id.lv_freePhysical));
    }

    @Test
    public void quickCategoryFilterNarrowsTheList() throws Exception {
        Device device = packageList().act("tap btn_all").act("tap tv_hospital_suite");
        assertTrue(device.screen().contains("请选择套餐分类"));
        device.act("tap \"女性体检\"");
        assertEquals("女性体检", ((TextView) device.find("tv_hospital_suite", null)).getText().toString());
        List<String> women = names(device, R.id.lv_physical);
        assertTrue(women.contains("女性健康体检") && women.contains("女性两癌筛查") && women.contains("金卡女性专项"));
        assertFalse(women.contains("入职基础体检"));
        device.act("tap btn_free");
        // The category chosen on the all-packages tab also narrows the member-card tab, leaving
        // one row.
        assertEquals(1, names(device, R.id.lv_freePhysical).size());
    }

    /** Area and level lists come from the appointments' part of the stand-in (/mobile/v2/area_list, hospital_level_list). */
    @Test
    public void quickAreaAndLevelFiltersNarrowTheList() throws Exception {
        Device device = packageList().act("tap btn_all").act("tap tv_hospital_level").act("tap \"二级甲等\"");
        assertEquals("二级甲等", ((TextView) device.find("tv_hospital_level", null)).getText().toString());
        // With the level filter applied, every remaining row belongs to one hospital, and there
        // are three of them.
        for (SuiteModel s : rows(device, R.id.lv_physical)) {
            assertEquals("南山社区体检站", s.hospital);
        }
        assertEquals(3, rows(device, R.id.lv_physical).size());

        // Picking the first entry at province, city and district sets the area. Combined with the
        // level still selected, no suite matches, which shows the two filters narrow together.
        device.act("tap tv_area").act("item lv_province 0").act("item lv_city 0").act("item lv_district 0");
        assertEquals("朝阳区", ((TextView) device.find("tv_area", null)).getText().toString());
        assertEquals(0, rows(device, R.id.lv_physical).size());
        // Changing only the level inside the same area brings matching suites back, while a suite
        // outside the combination stays out.
        device.act("tap tv_hospital_level").act("tap \"三级甲等\"");
        List<String> chaoyang = names(device, R.id.lv_physical);
        assertTrue(chaoyang.contains("心脑血管体检") && chaoyang.contains("高端全身体检"));
        assertFalse(chaoyang.contains("入职全面体检"));
    }

    @Test
    public void keywordSearchKeepsItsHistory() throws Exception {
        Device device = packageList().act("tap btn_all").act("tap layout_search");
        assertTrue(device.top() instanceof AppointPhysicalSearchListActivity);
        device.act("type et_search 心脏").act("tap btn_search");
        assertTrue(device.top() instanceof AppointPhysicalMainListActivity);
        List<String> found = names(device, R.id.lv_physical);
        assertTrue(found.contains("金卡心脏专项"));
        for (String name : found) {
            // A result may match on its name or, through rowsMention, on its hospital or target
            // group.
            assertTrue(name, name.contains("心脏") || rowsMention(device, name, "心脏"));
        }

        device.act("tap layout_search");
        assertTrue(device.screen().contains("心脏"));
        // Searching again without typing a keyword shows the unfiltered list, at least a full
        // first page.
        device.act("tap btn_search");
        assertTrue(names(device, R.id.lv_physical).size() >= 10);
        device.act("tap layout_search");
        // The adapter count includes one position that isn't a history key. One key remains, so
        // the empty search added no entry.
        assertEquals(1, ((ListView) device.find("lv_search_history", null)).getAdapter().getCount() - 1);
        device.act("item lv_search_history 0");
        assertTrue(names(device, R.id.lv_physical).contains("金卡心脏专项"));

        // Deleting history shows the success toast and the empty view. After leaving and reopening
        // the search screen, the keyword no longer appears.
        device.act("tap layout_search").act("tap tv_del_history");
        assertEquals("删除历史记录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.find("tv_emptyView", null).isShown());
        device.act("back").act("tap layout_search");
        assertFalse(device.screen().contains("心脏"));
    }

    /**
     * Checks only the first row whose name matches exactly, and returns false when no row has that
     * name.
     */
    private static boolean rowsMention(Device device, String name, String q) {
        for (SuiteModel s : rows(device, R.id.lv_physical)) {
            if (s.name.equals(name)) {
                return s.hospital.contains(q) || s.suitable.contains(q);
            }
        }
        return false;
    }

    @Test
    public void filterScreenNarrowsTheList() throws Exception {
        Device device = packageList().act("tap btn_all").act("tap tv_search");
        assertTrue(device.top() instanceof AppointPhysicalSearchActivity);
        // Category and price are set on the separate filter screen. Its own tv_search then returns
        // to the list with both applied.
        device.act("tap layout_category").act("tap \"高端体检\"");
        device.act("tap layout_price");
        assertTrue(device.screen().contains("请选择价格区间"));
        device.act("tap \"1000元以上\"").act("tap tv_search");
        assertTrue(device.top() instanceof AppointPhysicalMainListActivity);
        assertTrue(device.find("lv_physical", null).isShown());
        List<String> found = names(device, R.id.lv_physical);
        assertTrue(found.contains("高端全身体检") && found.contains("高端肿瘤筛查") && found.contains("金卡心脏专项"));
        // The high-end category over 1000 yields exactly these three suites.
        assertEquals(3, found.size());

        // A combination with no matches shows the no-data message and view instead of the list.
        device.act("tap tv_search").act("tap layout_category").act("tap \"入职体检\"").act("tap layout_price").act("tap \"1000元以上\"").act("tap tv_search");
        assertTrue(device.screen().contains("抱歉,暂时没有找到符合条件的结果"));
        assertTrue(device.find("nodataview", null).isShown());
    }

    @Test
    public void healthCenterAndAreaPickerWorkWhenOpenedByIntent() throws Exception {
        Device device = Device.launch();
        // The health center is opened by intent rather than from the launch screen, to show its
        // level filter and its link to the list work on their own.
        device.open(new Intent(RuntimeEnvironment.getApplication(), HealthManagerCenterActivity.class));
        device.act("tap tv_hospital_level").act("tap \"二级甲等\"");
        assertEquals("二级甲等", ((TextView) device.find("tv_hospital_level", null)).getText().toString());
        device.act("tap health_manager_center_relative_more_laber");
        assertTrue(device.top() instanceof AppointPhysicalMainListActivity);

        device.open(new Intent(RuntimeEnvironment.getApplication(), AppointPhysicalSearchDetailActivity.class));
        // Picking left position 2 then right position 3 returns to the filter screen, with the
        // choice shown as "2行3列".
        device.act("item left_listview 2").act("item right_listview 3");
        assertTrue(device.top() instanceof AppointPhysicalSearchActivity);
        assertEquals("2行3列", ((TextView) device.find("tv_select_area", null)).getText().toString());
    }
}
