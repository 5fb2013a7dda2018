/*
 * Shows doctors in a list, and tapping a row opens IllTreatDoctorIntroActivity for that doctor.
 * Rows use a holder: on the first inflation each child view is looked up once and the holder is
 * stored in the row's tag. Reused rows read the holder back from the tag instead of searching
 * again.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.DoctorResp;
import com.obvetec.platform.model.sysenum.PhotoType;

import net.tsz.afinal.FinalBitmap;

public class QAFragmentAdapter extends CommonBaseAdapter<DoctorResp> {
    private Context mContext;

    public QAFragmentAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means the row is new and its holder must be built. Otherwise the tag
        // set on that earlier pass is the holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_qa_index, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_doctor_level = (TextView) convertView.findViewById(R.id.tv_doctor_level);
            viewHolder.tv_doctor_type = (TextView) convertView.findViewById(R.id.tv_doctor_type);
            viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ariv_photo = (ImageView) convertView.findViewById(R.id.ariv_photo);
            viewHolder.v_borderline = (View) convertView.findViewById(R.id.v_borderline);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DoctorResp doctor = (DoctorResp) getItem(position);
        viewHolder.tv_name.setText(doctor.getName());
        viewHolder.tv_doctor_level.setText(doctor.getTitle());
        viewHolder.tv_doctor_type.setText(doctor.getDepartment());
        viewHolder.tv_hospital.setText(doctor.getHospital());
        // A null expert field is shown as an empty scope.
        viewHolder.tv_content.setText("咨询范围：" + (doctor.getExpert() == null ? "" : doctor.getExpert().trim()));
        // A FinalBitmap is created on every bind with the base class's context and then loads the
        // photo using the DOCTOR photo type.
        FinalBitmap finalBitmap = FinalBitmap.create(context);
        finalBitmap.displayPhoto(viewHolder.ariv_photo, doctor.getImgUrl(), PhotoType.DOCTOR);
        // The click listener is replaced on every bind, so a reused row opens the doctor it now
        // shows, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, IllTreatDoctorIntroActivity.class);
                // The uuid is turned into a String by concatenating it with "", so the target
                // activity receives doctorId as a string extra.
                intent.putExtra("doctorId", "" + doctor.getUuid());
                startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Keeps a row's child views so reused rows skip findViewById. An instance is stored as the row
     * view's tag. Inside this class it takes the place of any other type named ViewHolder.
     */
    private class ViewHolder {
        public TextView tv_name;
        public TextView tv_doctor_level;
        public TextView tv_doctor_type;
        public TextView tv_hospital;
        public TextView tv_content;
        public ImageView ariv_photo;
        public View v_borderline;
    }

}
