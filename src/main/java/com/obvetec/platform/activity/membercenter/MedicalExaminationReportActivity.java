/*
 * Shows one health examination report, picked by the "id" intent extra, as an expandable list with
 * a header and optional attachment images. initView builds the list and header, wires the click
 * listeners, sets up the image loader and calls initInfo, which posts the id as "uuid". The reply
 * arrives in onSuccess. It parses the report with Gson, puts three summary groups ahead of the
 * server's groups in healthSuiteReports, sets the adapter, and fills the header and attachments.
 * The group click listener reads that same list by position, so the three summary groups must stay
 * first.
 */
package com.obvetec.platform.activity.membercenter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.PhysicalReportAdapter;
import com.obvetec.platform.adapter.WrapperExpandableListAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthSuiteReport;
import com.obvetec.platform.model.HealthSuiteReportItem;
import com.obvetec.platform.model.MedicalExaminationReport;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.BImageView;
import com.obvetec.platform.widgets.FloatingGroupExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检报告Activity
 */
public class MedicalExaminationReportActivity extends BaseHttpActivity {
	/**
	 * Request code tagging the report query, so onSuccess can match the reply to it.
	 */
	private final int LOADINFO = 1;
	private FloatingGroupExpandableListView expandableListView;
	private PhysicalReportAdapter physicalReportAdapter;
	/**
	 * Backing list for both the adapter and the group click listener. Indices 0 to 2 hold the
	 * summary groups built in onSuccess, and later indices hold the server's groups.
	 */
	private ArrayList<HealthSuiteReport> healthSuiteReports = new ArrayList<HealthSuiteReport>();

	private TextView medical_examination_report_title;
	private TextView medical_examination_report_no;
	private TextView medical_examination_report_date;
	private TextView medical_examination_report_hospital;
	private LinearLayout attachment;
	private FinalBitmap finalBitmap;
	private View headerView;
	private String uuid;

	@Override
	protected int getContentView() {
		return R.layout.activity_medical_examination_report;
	}

	@Override
	protected void initView(View view) {
		// The report id sent to the server; initInfo posts it under the "uuid" key.
		uuid = getIntent().getStringExtra("id");

		setTitle("体检报告");

		expandableListView = (FloatingGroupExpandableListView) findViewById(R.id.expand_listview);
		expandableListView.setChildDivider(new ColorDrawable(getResources().getColor(R.color.color_FFA9D8F1)));

		// 隐藏expandableListView自带分组箭头
		expandableListView.setGroupIndicator(null);

		// The header is inflated against the list without attaching it, then added as a
		// non-selectable header before onSuccess sets the adapter.
		headerView = LayoutInflater.from(this).inflate(R.layout.physical_report_detail_header,
				expandableListView, false);
		medical_examination_report_title = (TextView) headerView.findViewById(R.id.tv_physical_report);
		medical_examination_report_no = (TextView) headerView.findViewById(R.id.tv_physical_number);
		medical_examination_report_date = (TextView) headerView.findViewById(R.id.tv_physical_date);
		medical_examination_report_hospital = (TextView) headerView.findViewById(R.id.tv_physical_hospital);
		// Found in the activity layout rather than in the header. It stays as laid out until a
		// report with attachment URLs arrives.
		attachment = (LinearLayout) findViewById(R.id.attachment);

		expandableListView.addHeaderView(headerView, null, false);

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so the group does not expand and a toast is
				// shown instead. Returning false lets the list expand it.
				HealthSuiteReport healthSuiteReport = healthSuiteReports.get(groupPosition);
				boolean isClick = false;
				if (healthSuiteReport.healthSuiteReportItems.size() > 0) {
					HealthSuiteReportItem healthSuiteReportItem = healthSuiteReport.healthSuiteReportItems.get(0);
					// Positions 0 to 2 are the summary groups, which carry their text in
					// stickValue. From position 3 on, a group counts as empty when its first item
					// has no examination details. Example: tapping group 3 whose first item has
					// zero details shows the toast and stays collapsed. The summary groups always
					// get "无" as a fallback, so they always expand.
					if (groupPosition > 2) {
						if (healthSuiteReportItem.examinationDetailtems.size() <= 0) {
							isClick = true;
							showToast("该项无数据");
						}
					} else {
						if (TextUtils.isEmpty(healthSuiteReportItem.stickValue)) {
							isClick = true;
							showToast("该项无数据");
						}
					}
				} else {
					isClick = true;
					showToast("该项无数据");
				}
				return isClick;
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Converts the group and child pair to a flat position, which also counts the
				// header row, and marks that row checked. Returning false leaves the default child
				// handling in place.
				int flatPos = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
				parent.setItemChecked(flatPos, true);
				return false;
			}
		});

		// The bitmap loader caches to the application's cache directory; addAttachment uses it to
		// fill the attachment images.
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configDiskCachePath(BlueOceanApplication.getInstance().getCacheDirPath());

		initInfo();

	}

	private void initInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException is only printed, and the request is still posted with whatever the
			// object holds.
			jsonObject.put("uuid", uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back through onSuccess or onFailure with LOADINFO as the request code.
		postDialog("/mobile/v2/get_total_health_suite_report", jsonObject, LOADINFO);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String responseInfo, int requestCode) {
		// Nothing is shown unless the parsed result reports success.
		ResultBean resultBean = ResultUtil.getResult(responseInfo, false);
		if (resultBean.isSuccess()) {
			switch (requestCode) {
				case LOADINFO:
					Gson gson = new Gson();
					if (resultBean.isSuccess()) {
						MedicalExaminationReport medicalExaminationReport = gson.fromJson(resultBean.getResult(), MedicalExaminationReport.class);
						// The conclusion, exceptions and disease-diagnosis text each become a
						// one-item group whose stickValue falls back to "无" when the text is
						// empty. This is the shape the group click listener checks at positions 0
						// to 2.
						HealthSuiteReport conclusionReport = new HealthSuiteReport();
						conclusionReport.reportName = "总检结论";
						List<HealthSuiteReportItem> conclutionReportItems = new ArrayList<HealthSuiteReportItem>();
						HealthSuiteReportItem conclusionReportItem = new HealthSuiteReportItem();
						conclusionReportItem.stickValue = !TextUtils.isEmpty(medicalExaminationReport.conclusion) ?
								medicalExaminationReport.conclusion : "无";
						conclutionReportItems.add(conclusionReportItem);
						conclusionReport.healthSuiteReportItems = conclutionReportItems;

						HealthSuiteReport exceptionReport = new HealthSuiteReport();
						exceptionReport.reportName = "总检异常";
						List<HealthSuiteReportItem> exceptionReportItems = new ArrayList<HealthSuiteReportItem>();
						HealthSuiteReportItem exceptionReportItem = new HealthSuiteReportItem();
						exceptionReportItem.stickValue = !TextUtils.isEmpty(medicalExaminationReport.exceptions) ?
								medicalExaminationReport.exceptions : "无";
						exceptionReportItems.add(exceptionReportItem);
						exceptionReport.healthSuiteReportItems = exceptionReportItems;

						HealthSuiteReport diagonnisReport = new HealthSuiteReport();
						List<HealthSuiteReportItem> diagonnisReportItems = new ArrayList<HealthSuiteReportItem>();
						HealthSuiteReportItem diagonnisReportItem = new HealthSuiteReportItem();
						diagonnisReportItem.stickValue = !TextUtils.isEmpty(medicalExaminationReport.diseaseDiagnosis) ?
								medicalExaminationReport.diseaseDiagnosis : "无";
						diagonnisReportItems.add(diagonnisReportItem);
						diagonnisReport.healthSuiteReportItems = diagonnisReportItems;
						diagonnisReport.reportName = "健康建议";

						healthSuiteReports.add(conclusionReport);
						healthSuiteReports.add(exceptionReport);
						healthSuiteReports.add(diagonnisReport);
						// The server's own groups follow the three summary groups, so server group
						// k ends up at position k + 3.
						healthSuiteReports.addAll(medicalExaminationReport.healthSuiteReports);

						physicalReportAdapter = new PhysicalReportAdapter(MedicalExaminationReportActivity.this, healthSuiteReports);
						// The adapter is wrapped before being set, and the first group, the
						// conclusion, opens straight away.
						WrapperExpandableListAdapter wrapper = new WrapperExpandableListAdapter(physicalReportAdapter);
						expandableListView.setAdapter(wrapper);

						expandableListView.expandGroup(0);

						medical_examination_report_title.setText(medicalExaminationReport.reportName);
						// Each header line fills a format string resource with one report field.
						medical_examination_report_no.setText(String.format(getString(R.string.text_physical_number),
								medicalExaminationReport.medicalID));
						medical_examination_report_date.setText(String.format(getString(R.string.text_physical_date),
								medicalExaminationReport.examinationDate));
						medical_examination_report_hospital.setText(String.format(getString(R.string.text_physical_hospital_name),
								medicalExaminationReport.hospitalName));

						// The attachment area is made visible only when there is at least one URL.
						if (medicalExaminationReport.urls != null && medicalExaminationReport.urls.length > 0) {
							attachment.setVisibility(View.VISIBLE);
							addAttachment(medicalExaminationReport.urls);
						}
					}
					break;
			}
		}
	}

	private void addAttachment(String[] urls) {
		if (urls == null)
			return;
		// Each URL becomes its own horizontal row holding one full-width image view. The view is
		// added right away while the loader fills in the image.
		for (int i = 0; i < urls.length; i++) {
			BImageView imageView = new BImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Raw margin values given to LayoutParams are pixels, not density-independent units.
			layoutParams.leftMargin = 10;
			layoutParams.topMargin = 3;
			layoutParams.bottomMargin = 10;
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(layoutParams);
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			finalBitmap.display(imageView, urls[i]);
			linearLayout.addView(imageView);
			attachment.addView(linearLayout);
		}
	}

	@Override
	protected void onFailure(int requestCode) {

	}

	@Override
	protected void reLoad() {
		// Sends the same report request again with the stored uuid.
		initInfo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_remote_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action; every other item goes to the
			// superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
