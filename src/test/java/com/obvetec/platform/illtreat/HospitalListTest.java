/*
 * Robolectric tests of the hospital lists reached from the home screen's appointment and referral
 * entries, and of the search screen's tabs. The tests drive the app through Device commands, then
 * count list rows with rows and read dialog choices with pick; HospitalPagesTest imports both. For
 * search, tab makes a ViewPager page current and returns the list of the fragment actually
 * attached for it; texts flattens that list's adapter items into one string; more taps the list's
 * footer and returns what remains shown. The last test rewrites a fragment's private host field to
 * make a load-more request fail.
 */
package com.obvetec.platform.illtreat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.platform.activity.illtreat.HospitalIntrodutionActivity;
import com.obvetec.platform.activity.illtreat.IllTreatActivity;
import com.obvetec.platform.activity.illtreat.IllTreatHomeSearchActivity;
import com.obvetec.platform.activity.illtreat.RemoteTransferActivity;
import com.obvetec.platform.activity.illtreat.OfficesIntroductionActivity;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.fragment.IllTreat.IllTreatHospitalSearchFragment;
import com.obvetec.platform.model.HospitalAllSearchModel;
import com.obvetec.platform.model.SearchList;
import com.obvetec.platform.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HospitalListTest {

    /**
     * A missing list fails with the whole screen text as the message, which shows which screen was
     * actually open.
     */
    static int rows(Device device, String listId) {
        ListView list = (ListView) device.find(listId, null);
        if (list == null) throw new AssertionError(device.screen());
        // The adapter count includes header and footer views; e.g. ten hospitals with one header
        // and one footer give 12, and this returns 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void pick(Device device, int item) throws Exception {
        // Requires the current dialog to be an AlertDialog with a list; settle runs before
        // returning so that callers can assert on the result of the click.
        shadowOf((AlertDialog) device.dialog()).clickOnItem(item);
        device.settle();
    }

    @Test
    public void appointmentListPagesAndFiltersByAreaAndLevel() throws Exception {
        Device device = Device.launch().act("tap img_appoint");
        assertTrue(device.top() instanceof IllTreatActivity);
        // The first page holds ten hospitals and load more adds one, so eleven appointment
        // hospitals are expected.
        assertEquals(10, rows(device, "ill_treat_more_listview"));
        device.act("tap \"查看更多\"");
        assertEquals(11, rows(device, "ill_treat_more_listview"));

        // Province 1, city 1 and district 2 narrow the list to a single hospital, and the area
        // label shows the district.
        device.act("tap tv_area").act("item lv_province 1").act("item lv_city 1").act("item lv_district 2");
        assertEquals("海淀区", ((TextView) device.find("tv_area", null)).getText().toString());
        assertEquals(1, rows(device, "ill_treat_more_listview"));
        assertTrue(device.screen().contains("北京海淀医院"));

        // Province 0 is expected to lift the area filter again, so the six rows counted next come
        // from the level chosen in the dialog alone.
        device.act("tap tv_area").act("item lv_province 0").act("tap tv_hospital_level");
        pick(device, 0);
        assertEquals("三级甲等", ((TextView) device.find("tv_hospital_level", null)).getText().toString());
        assertEquals(6, rows(device, "ill_treat_more_listview"));

        // Rows are opened by list position; the hospital page receives the hospital id and target
        // 1, while the referral list below passes target 2.
        device.act("item ill_treat_more_listview 1");
        assertTrue(device.top() instanceof HospitalIntrodutionActivity);
        assertEquals(101, device.top().getIntent().getIntExtra("hospitalId", -1));
        assertEquals(1, device.top().getIntent().getIntExtra("target", -1));
    }

    @Test
    public void referralListFiltersByProvince() throws Exception {
        Device device = Device.launch().act("tap img_refer");
        assertTrue(device.top() instanceof RemoteTransferActivity);
        assertEquals(3, rows(device, "ill_treat_more_listview"));
        // Province 2 with city 0 selects the whole province, and the label shows it with a
        // whole-province suffix.
        device.act("tap tv_area").act("item lv_province 2").act("item lv_city 0");
        assertEquals("广东省全省", ((TextView) device.find("tv_area", null)).getText().toString());
        assertEquals(2, rows(device, "ill_treat_more_listview"));
        assertFalse(device.screen().contains("北京协和医院"));
        assertTrue(device.screen().contains("深圳市南山区南山大道89号"));
        // The referral list passes the hospital name, not just an id, along with target 2.
        device.act("item ill_treat_more_listview 1");
        assertEquals("广州中山医院", device.top().getIntent().getStringExtra("hospitalName"));
        assertEquals(2, device.top().getIntent().getIntExtra("target", -1));
    }

    /** The rows of the search list of the tab at that position. */
    static ListView tab(Device device, int position) throws Exception {
        // Setting the current page lets the tab's fragment attach before the settle returns.
        ViewPager pager = (ViewPager) device.find("viewPager", null);
        pager.setCurrentItem(position);
        device.settle();
        // getItem may give a fresh instance that is not on screen, so it is used only for its
        // class, and the loop returns the view of the attached fragment of that class.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        for (Fragment shown : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if (shown.getClass() == f.getClass()) {
                return (ListView) shown.getView().findViewById(R.id.hospital_search_listview);
            }
        }
        // Reached when no attached fragment has the tab's class, for example when the position is
        // outside the adapter.
        throw new AssertionError("no tab " + position);
    }

    /**
     * Walks all adapter entries, header and footer positions included, and adds only SearchList
     * and HospitalAllSearchModel items. A SearchList adds its title and a semicolon; a combined
     * model adds catalog:title; for each entry, so a hospital appears as hospital: followed by its
     * title and a semicolon. Any other item adds nothing, which makes an empty list give "".
     */
    static String texts(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof SearchList) {
                out.append(((SearchList) o).title).append(';');
            } else if (o instanceof HospitalAllSearchModel) {
                for (SearchList s : ((HospitalAllSearchModel) o).items) {
                    out.append(s.catalog).append(':').append(s.title).append(';');
                }
            }
        }
        return out.toString();
    }

    /** Taps the list's "查看更多" (below its rows; the next page is empty): the rows the user then sees. */
    static String more(Device device, ListView list) throws Exception {
        View footer = list.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer's parent must be visible before the click, so the test fails if no further
        // page is offered.
        assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());
        footer.performClick();
        device.settle();
        // A list that is hidden after loading counts as showing nothing.
        return list.isShown() ? texts(list) : "";
    }

    @Test
    public void searchTabsListHospitalsAndDepartments() throws Exception {
        Device device = Device.launch().act("tap img_appoint").act("tap layout_search");
        assertTrue(device.top() instanceof IllTreatHomeSearchActivity);
        device.act("type et_search 北京").act("tap btn_search");
        // A place name matches no department, so the department tab stays empty.
        assertEquals("", texts(tab(device, 2)));
        String hospitals = texts(tab(device, 1));
        assertTrue(hospitals.startsWith("北京协和医院;北京海淀医院;"));
        assertFalse(hospitals.contains("广州"));
        // Because the next page is empty, loading more must leave the hospital rows unchanged.
        assertEquals(hospitals, more(device, tab(device, 1)));
        String all = texts(tab(device, 0));
        // The all tab labels each entry with its catalog; for this query only hospital entries may
        // appear.
        assertTrue(all, all.contains("hospital:北京协和医院;") && !all.contains("department:"));

        tab(device, 2);
        // The second search runs while the department tab is current; the all tab must then hold
        // departments only.
        device.act("type et_search 内科").act("tap btn_search");
        ListView depts = tab(device, 2);
        assertEquals("心内科;消化内科;小儿内科;", more(device, depts));
        all = texts(tab(device, 0));
        assertTrue(all, all.contains("department:心内科;") && all.contains("department:小儿内科;") && !all.contains("hospital:"));
        depts = tab(device, 2);
        // getView is called on the adapter and offset by the header count, so index 2 is the third
        // department row; clicking the view it builds opens that department with deptId 301.
        depts.getAdapter().getView(depts.getHeaderViewsCount() + 2, null, depts).performClick();
        device.settle();
        assertTrue(device.top() instanceof OfficesIntroductionActivity);
        assertEquals(301, device.top().getIntent().getIntExtra("deptId", -1));
    }

    @Test
    public void searchLoadMoreWithoutNetworkEndsItsSpinner() throws Exception {
        Device device = Device.launch().act("tap img_appoint").act("tap layout_search");
        device.act("type et_search 北京").act("tap btn_search");
        ListView hospitals = tab(device, 1);
        // host is private in BaseHttpFragment, so reflection sets it on every attached hospital
        // search fragment.
        Field host = BaseHttpFragment.class.getDeclaredField("host");
        host.setAccessible(true);
        for (Fragment shown : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if (shown instanceof IllTreatHospitalSearchFragment) {
                // Port 1 on the loopback address is used as an unreachable host, so the next page
                // request fails.
                host.set(shown, "http://127.0.0.1:1");
            }
        }
        TextView footer = (TextView) hospitals.findViewById(R.id.xlistview_footer_hint_textview);
        footer.performClick();
        device.settle();
        // After the failure the footer must go back to its idle load-more label instead of staying
        // in its loading state.
        assertEquals("查看更多", footer.getText().toString());
    }
}
