/*
 * Adapts a hospital's department tree for an ExpandableListView. Each DeptParams is a group that
 * shows its name and totalDoctorCount. Its children list holds DeptChildModel rows that show
 * appointDoctorCount. Tapping a child row starts OfficesIntroductionActivity with the hospitalId
 * given to the constructor and that child's uuid. Group and child ids are plain positions.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.OfficesIntroductionActivity;
import com.obvetec.platform.model.DeptChildModel;
import com.obvetec.platform.model.DeptParams;

import java.util.ArrayList;

/**
 * 医院介绍中的科室树：一级科室为组（带可预约总人数），二级科室为子项，点击子项进入科室介绍
 */
public class IllTreatHospitalHospitalAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<DeptParams> deptParams;
    /**
     * Sent as the "hosId" extra on every child click, so every child is opened under the same
     * hospital.
     */
    private int hospitalId;

    public IllTreatHospitalHospitalAdapter(Context context, ArrayList<DeptParams> deptParams, int hospitalId) {
        this.context = context;
        // A null list is replaced by an empty one, so getGroupCount returns 0 instead of throwing.
        this.deptParams = deptParams == null ? new ArrayList<DeptParams>() : deptParams;
        this.hospitalId = hospitalId;
    }

    @Override
    public int getGroupCount() {
        return deptParams.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        DeptParams group = deptParams.get(groupPosition);
        // A group whose children list is null reports zero children and expands to nothing.
        return group.children == null ? 0 : group.children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return deptParams.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes children directly; it relies on the list asking only for positions below
        // getChildrenCount, which is 0 when children is null.
        return deptParams.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat from group to group; they only need to be unique within their own
        // group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that ids are positions and may point to different items after the data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeptParams group = deptParams.get(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ill_treat_hospital_group, null);
        }
        TextView groupName = ViewHolder.get(convertView, R.id.tv_group_name);
        TextView groupCount = ViewHolder.get(convertView, R.id.tv_group_count);
        groupName.setText(group.name);
        // For example, a totalDoctorCount of 12 is shown as "(12)".
        groupCount.setText("(" + group.totalDoctorCount + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture the department it was bound to.
        final DeptChildModel child = deptParams.get(groupPosition).children.get(childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ill_treat_hospital_child, null);
        }
        TextView childName = ViewHolder.get(convertView, R.id.tv_child_name);
        TextView childCount = ViewHolder.get(convertView, R.id.tv_child_count);
        childName.setText(child.name);
        // For example, an appointDoctorCount of 5 shows "5位医生可预约".
        childCount.setText(child.appointDoctorCount + "位医生可预约");
        // 监听在每次绑定时替换，复用的行不会打开上一个科室
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OfficesIntroductionActivity.class);
                intent.putExtra("hosId", hospitalId);
                // The department is identified by the child's uuid, not by its position.
                intent.putExtra("deptId", child.uuid);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true marks every child row as selectable.
        return true;
    }
}
