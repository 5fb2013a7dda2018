/*
 * Feeds an expandable list, with report categories as groups and their HealthSuiteReportItem
 * entries as children. Group rows show the category name and an expand or collapse hint. Child
 * rows use one of two layouts, chosen by whether the group index falls below SUMMARY_GROUP_COUNT.
 * In later groups each child builds its detail rows on the fly inside a LinearLayout, one inflated
 * row per ExaminationDetailtem, so the number of rows varies per child.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.model.ExaminationDetailtem;
import com.obvetec.platform.model.HealthSuiteReport;
import com.obvetec.platform.model.HealthSuiteReportItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检报告分组列表：每组是一个报告分类（总检结论、总检异常、健康建议以及血常规、尿常规等），
 * 子项是该分类下的检查项目及其明细（结果、单位、参考值）。
 * 前三组由MedicalExaminationReportActivity生成，只有一个带stickValue的子项。
 */
public class PhysicalReportAdapter extends BaseExpandableListAdapter {

    /**
     * 前三组（总检结论、总检异常、健康建议）只显示stickValue文字
     */
    private static final int SUMMARY_GROUP_COUNT = 3;

    private Context context;
    private List<HealthSuiteReport> reports;

    public PhysicalReportAdapter(Context context, ArrayList<HealthSuiteReport> reports) {
        this.context = context;
        // A null list becomes an empty one so the count methods never dereference null. A non-null
        // list is kept by reference, so the caller's later changes show up after
        // notifyDataSetChanged.
        this.reports = reports == null ? new ArrayList<HealthSuiteReport>() : reports;
    }

    @Override
    public int getGroupCount() {
        return reports.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose item list is null counts as having no children, so expanding it shows
        // nothing.
        List<HealthSuiteReportItem> items = reports.get(groupPosition).healthSuiteReportItems;
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return reports.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return reports.get(groupPosition).healthSuiteReportItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; the first child of every group has id 0. With
        // hasStableIds false, these ids are not treated as stable identities.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and change whenever the report list changes, so they are
        // declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_physical_report_group, null);
        }
        TextView tv_report_name = ViewHolder.get(convertView, R.id.tv_report_name);
        TextView tv_report_indicator = ViewHolder.get(convertView, R.id.tv_report_indicator);
        tv_report_name.setText(reports.get(groupPosition).reportName);
        // The hint follows isExpanded on every bind, so a recycled group row switches correctly
        // between the collapse (收起) and expand (展开) texts.
        tv_report_indicator.setText(isExpanded ? "收起" : "展开");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_physical_report_child, null);
        }
        TextView tv_item_name = ViewHolder.get(convertView, R.id.tv_item_name);
        LinearLayout ll_item_details = ViewHolder.get(convertView, R.id.ll_item_details);
        TextView tv_stick_value = ViewHolder.get(convertView, R.id.tv_stick_value);

        HealthSuiteReportItem item = (HealthSuiteReportItem) getChild(groupPosition, childPosition);
        // Rows are recycled, so the detail rows of the previous item are removed first.
        ll_item_details.removeAllViews();
        // For example, group index 2 (health advice) still takes this branch and shows only the
        // raw stickValue, while index 3 goes on to the detailed layout.
        if (groupPosition < SUMMARY_GROUP_COUNT) {
            // Both views are hidden explicitly here because a recycled row may come from a later
            // group where they were visible.
            tv_item_name.setVisibility(View.GONE);
            ll_item_details.setVisibility(View.GONE);
            tv_stick_value.setVisibility(View.VISIBLE);
            tv_stick_value.setText(item.stickValue);
            return convertView;
        }

        // Visibility is set on every bind, not only when the name is empty, so a recycled row that
        // once hid the name does not stay hidden.
        tv_item_name.setVisibility(TextUtils.isEmpty(item.examineItemName) ? View.GONE : View.VISIBLE);
        tv_item_name.setText(item.examineItemName);
        if (item.examinationDetailtems != null && item.examinationDetailtems.size() > 0) {
            ll_item_details.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (ExaminationDetailtem detail : item.examinationDetailtems) {
                // Inflated with ll_item_details as parent so the row gets the right layout params,
                // but not attached yet; addView attaches it after its texts are filled.
                View row = inflater.inflate(R.layout.item_physical_report_detail, ll_item_details, false);
                TextView tv_detail_name = ViewHolder.get(row, R.id.tv_detail_name);
                TextView tv_detail_value = ViewHolder.get(row, R.id.tv_detail_value);
                TextView tv_detail_reference = ViewHolder.get(row, R.id.tv_detail_reference);
                // Uses examinationItemName and falls back to examineItemDetailName when the first
                // is null or empty.
                tv_detail_name.setText(!TextUtils.isEmpty(detail.examinationItemName)
                        ? detail.examinationItemName : detail.examineItemDetailName);
                // A null result becomes empty text. With showUnit true and a unit of mmol/L, a
                // value of 5.2 displays as "5.2 mmol/L".
                String value = detail.examinationValue == null ? "" : detail.examinationValue;
                // showUnit decides whether the unit follows the value.
                if (item.showUnit && !TextUtils.isEmpty(detail.unit)) {
                    value += " " + detail.unit;
                }
                tv_detail_value.setText(value);
                // An empty or null reference clears the text instead of showing the label alone.
                tv_detail_reference.setText(TextUtils.isEmpty(detail.reference) ? "" : "参考值：" + detail.reference);
                ll_item_details.addView(row);
            }
        } else {
            // Hidden when the item has no details so the empty container takes no space;
            // removeAllViews above has already emptied it.
            ll_item_details.setVisibility(View.GONE);
        }
        // Later groups show the item's summary (小结) below its details when there is one.
        if (TextUtils.isEmpty(item.stickValue)) {
            tv_stick_value.setVisibility(View.GONE);
        } else {
            tv_stick_value.setVisibility(View.VISIBLE);
            tv_stick_value.setText("小结：" + item.stickValue);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, which lets child click handling on the list fire
        // for any row.
        return true;
    }
}
