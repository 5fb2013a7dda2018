/*
 * Base fragment that inflates a subclass layout and adds a hidden loading overlay and an
 * empty-data tip to it. It wires an optional bottom menu, and runs every POST through one post
 * method that drives the loading UI and dispatches answers to the subclass. onCreate sets up the
 * image fetcher, which onDestroy closes. onCreateView builds the view tree and reads host and
 * finalHttp, so no request can be sent before it runs. onActivityCreated then calls initView
 * followed by request. postDialog sets a flag that one request consumes and clears, choosing a
 * modal dialog instead of the inline overlay.
 */
package com.obvetec.platform.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.activity.membercenter.MemberIndexActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.NewMemberUpgradeMainActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.IphoneDialog;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.StringUtils;
import com.obvetec.platform.utils.loadimg.ImageCache;
import com.obvetec.platform.utils.loadimg.ImageFetcher;
import com.obvetec.platform.widgets.PermissionDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public abstract class BaseHttpFragment extends BaseFragment {
	
	private static final String TAG = "BaseHttpFragment";
	/**
	 * Request codes handed to onSuccess for the permission and payment checks; posts sent without
	 * a code use 0, so subclasses must keep their own codes apart from these.
	 */
	protected static final int CHECKAUTH_TAG = 4096;
	protected static final int CHECKPAY_TAG = 4097;
	private static String IMAGE_CACHE_DIR = "img";
	protected boolean isPull = false;// 是否下拉刷新
	protected String host;
	/**
	 * page and reload live inside the loading overlay built by initLoading; updateLoadingView
	 * shows one and hides the other, while loading is the overlay itself.
	 */
	protected View page;
	protected View reload;
	protected View loading;
	protected FinalHttp finalHttp;
	protected FinalBitmap finalBitmap;
	protected SimpleDateFormat dateFormat;
	protected PermissionDialog permissionDialog;
	
	protected ImageFetcher mImageFetcher;// 图片缓存器

	/**
	 * Root returned by onCreateView and later passed to initView; for a ScrollView layout it is
	 * replaced by a wrapping LinearLayout.
	 */
	private ViewGroup view;
	private TextView messageTV;
	private ImageView loadingImage;
	private View tip;
	protected IphoneDialog iphoneDialog;
	/**
	 * Set by postDialog just before posting and reset after each success or failure, so it
	 * switches only one request to the dialog; overlapping requests share this single field.
	 */
	private boolean isShowDialog = false;
	
	private TextView home, todayHealth,upgradeVip,personalCenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_CACHE_DIR);
		// Limits the memory cache to 0.1 as a fraction; the fetcher's cache is registered with the
		// activity's fragment manager and closed in onDestroy.
		cacheParams.setMemCacheSizePercent(0.1f);
		mImageFetcher = new ImageFetcher(getActivity(), R.dimen.img_width);
		mImageFetcher.setLoadingImage(R.drawable.image_loading_litte);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		permissionDialog = new PermissionDialog(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	/**
	 * Only a positive price posts to checkPay, and the answer reaches onSuccess with CHECKPAY_TAG
	 * and no loading UI. A price of 0 or below only shows a toast, and a JSON error is printed
	 * with nothing sent.
	 */
	protected void toPay(double price, String orderNo) {
		if (price > 0) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("orderNo", orderNo);
				post("/mobile/checkPay", jsonObject, CHECKPAY_TAG, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), "订单价格不能为0.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a new Gson on each call and maps json onto clzz; malformed json makes Gson throw.
	 */
	protected <T> T toObject(String json, Class<T> clzz) {
		Gson gson = new Gson();
		return gson.fromJson(json, clzz);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root can be wrapped or can have the overlays added to
		// it below.
		view = (ViewGroup) inflater.inflate(getCreateView(), null);
		LinearLayout bottomMenu = (LinearLayout) view
				.findViewById(R.id.layout_bottom_menu);
		// The bottom menu is optional; a layout without layout_bottom_menu skips all four
		// handlers, and one that has it must contain all four TextViews.
		if (bottomMenu != null) {
			home = (TextView) view.findViewById(R.id.tv_home);
			todayHealth = (TextView) view.findViewById(R.id.tv_todayhealth);
			upgradeVip = (TextView) view.findViewById(R.id.tv_upgradevip);
			personalCenter = (TextView) view.findViewById(R.id.tv_personalcenter);
			home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// REORDER_TO_FRONT brings a running instance of the target activity forward
					// instead of stacking a new one.
					startActivity(new Intent(getActivity(), MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
			});
			personalCenter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(BlueOceanApplication.getInstance().isLogin()) {
						startActivity(new Intent(getActivity(), MemberIndexActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					} else {
						startActivity(new Intent(getActivity(), LoginActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					}
				}
			});
			todayHealth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A logged-in user first passes the server-side member level check before the
					// upgrade page opens; everyone else is sent to login.
					if (BlueOceanApplication.getInstance().isLogin()) {
						checkMemberLevel();
					} else {
						startActivity(new Intent(getActivity(), LoginActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					}
				}
			});
			upgradeVip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BlueOceanApplication.getInstance().isLogin()) {
						startActivity(new Intent(getActivity(), NewMemberUpgradeMainActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));	
					} else {
						startActivity(new Intent(getActivity(), LoginActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					}
				}
			});
		}

		loading = initLoading(inflater);
		tip = initTip(inflater);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Overlay placement follows the root type: a RelativeLayout gets both centered, a
		// LinearLayout gets them at index 0 and 1 above its content, and a ScrollView, which holds
		// a single child, is first wrapped in a LinearLayout. Any other root gets no overlays
		// attached, so showing them has no visible effect.
		if (view instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.addView(loading, lp);
			view.addView(tip, lp);
		} else if (view instanceof LinearLayout) {
			view.addView(loading, 0, params);
			view.addView(tip, 1, params);
		} else if (view instanceof ScrollView) {
			LinearLayout linearLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.addView(view);
			view = linearLayout;
			view.addView(loading, 0, params);
			view.addView(tip, 1, params);
		}
		// post throws when host is empty, so it must not run before this line has set host.
		host = BlueOceanApplication.getInstance().host;
		finalHttp = BlueOceanApplication.getInstance().finalHttp;
		finalBitmap = FinalBitmap.create(getActivity());
		initDialog();
		return view;
	}
	
	/**
	 * On success it opens the upgrade page, otherwise it toasts the server message. The isAdded
	 * checks stop the callback from using the activity after the fragment has been detached.
	 */
	private void checkMemberLevel() {
		finalHttp.post(host + "/mobile/v2/check_member_level", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) throws JSONException {
				super.onSuccess(json);
				if (!isAdded()) {
					return;
				}
				ResultBean resultBean = ResultUtil.getResult(json, false);
				if(resultBean.isSuccess()) {
					startActivity(new Intent(getActivity(), NewMemberUpgradeMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				} else {
					showToast(resultBean.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				if (isAdded()) {
					showToast("没有网络");
				}
			}
		});
	}
	

	protected abstract int getCreateView();

	protected abstract void initView(View main_view);

	protected abstract void request();

	protected abstract void reLoad();

	protected abstract void onSuccess(String json, int requestCode);

	/**
	 * Hook with an empty default; post calls it first on a network failure, before the retry panel
	 * and the toast appear.
	 */
	protected void onFailNet() {
	};

	/**
	 * 初始化加载页面
	 */
	private View initLoading(LayoutInflater inflater) {
		// The overlay holds a progress part (page) and a retry part (reload) whose click calls
		// reLoad; it starts hidden until a request shows it.
		View view = inflater.inflate(R.layout.loading, null);
		page = view.findViewById(R.id.layout_page);
		reload = view.findViewById(R.id.reload_layout_page);
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoad();
			}
		});
		view.setVisibility(View.GONE);
		return view;
	}

	private View initTip(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.not_data_layout, null);
		messageTV = (TextView) view.findViewById(R.id.not_data_message);
		view.setVisibility(View.GONE);
		return view;
	}

	/**
	 * 空数据提示
	 */
	protected void showTip() {
		if (isAdded()) {
		}
	}

	/**
	 * 空数据提示
	 */
	protected void showTip(String message) {
		// An empty or null message keeps whatever text the tip already shows.
		if (StringUtils.isNotEmpty(message)) {
			this.messageTV.setText(message);
		}
		// Hides the loading overlay so the tip is not stacked under it.
		this.loading.setVisibility(View.GONE);
		this.tip.setVisibility(View.VISIBLE);
	}

	protected void hideTip() {
		this.tip.setVisibility(View.GONE);
	}

	/**
	 * The answer arrives in onSuccess with CHECKAUTH_TAG, and no loading UI is shown.
	 */
	protected void checkAuth(String name) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", name);
			post("/mobile/checkAuth", jsonObject, CHECKAUTH_TAG, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs before request, so request and its callbacks can rely on the subclass
		// views already being bound.
		initView(view);
		request();
	}

	/**
	 * Overloads differ only in defaults: request code 0 unless given, loading shown except through
	 * postDefault or an explicit false.
	 */
	protected void post(String url, final JSONObject jsonObject) {
		post(url, jsonObject, 0, true);
	}

	protected void post(String url, final JSONObject jsonObject, int tag) {
		post(url, jsonObject, tag, true);
	}

	protected void postDefault(String url, final JSONObject jsonObject, int tag) {
		post(url, jsonObject, tag, false);
	}

	protected void post(String url, final JSONObject jsonObject,
			boolean isShowLoading) {
		post(url, jsonObject, 0, isShowLoading);
	}

	/**
	 * Throws on an empty host or url. The whole jsonObject goes out as one form field,
	 * requestParams, and null sends an empty parameter set.
	 */
	protected void post(String url, final JSONObject jsonObject,
			final int requestCode, final boolean isShowLoading) {
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
			throw new RuntimeException("host或请求的url为空！");
		}
		final AjaxParams params = new AjaxParams();
		if (jsonObject != null) {
			params.put("requestParams", jsonObject.toString());
		}

		finalHttp.post(host + url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				// A new request hides any empty-data tip. With loading enabled it shows either the
				// dialog or the overlay's progress part, never the retry part.
				hideTip();
				if (isShowLoading) {
					if (isShowDialog) {
						iphoneDialog.show();
					} else {
						page.setVisibility(View.VISIBLE);
						reload.setVisibility(View.GONE);
						loading.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onSuccess(String json) {
				// Loading UI is hidden before dispatch. Code 600 opens the login screen and 800
				// shows the permission dialog, and in both cases the subclass onSuccess is not
				// called. Example: a reply with code 600 to request 3 opens LoginActivity, and
				// onSuccess(json, 3) never runs.
				ResultBean resultBean = ResultUtil.getResult(json, false);
				if (isShowLoading) {
					if (isShowDialog) {
						iphoneDialog.cancel();
					} else {
						loading.setVisibility(View.GONE);
					}
				}
				// 600: 未登录，800: 无权限
				if (resultBean.getCode() == 600) {
					if (isAdded()) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				} else if (resultBean.getCode() == 800){
					permissionDialog.show();	
				}else {
					BaseHttpFragment.this.onSuccess(json, requestCode);
				}
				isShowDialog = false;
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// updateLoadingView(false) switches the overlay to its retry panel even when
				// isShowLoading was false; it does not change the overlay's own visibility.
				onFailNet();
				updateLoadingView(false);
				if (isShowLoading && isShowDialog) {
					iphoneDialog.cancel();
				}
				isShowDialog = false;
				if (isAdded()) {
					showToast("没有网络");
				}
			}
		});
	}

	/**
	 * The flag must be set before post, because onStart reads it to pick the dialog.
	 */
	protected void postDialog(String url, final JSONObject jsonObject) {
		isShowDialog = true;
		post(url, jsonObject);
	}

	protected void postDialog(String url, final JSONObject jsonObject,
			int requestCode) {
		isShowDialog = true;
		post(url, jsonObject, requestCode, true);
	}

	private void initDialog() {
		iphoneDialog = new IphoneDialog(getActivity());
	}

	/**
	 * true shows the progress part and hides retry; false shows retry and hides progress.
	 */
	protected void updateLoadingView(boolean flag) {
		if (flag) {
			page.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);
		} else {
			reload.setVisibility(View.VISIBLE);
			page.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when there is nothing to show, meaning the caller should stop: an empty List or
	 * a null object. Any non-null non-List passes. Example: validate(new ArrayList()) returns
	 * true, and validate("") returns false.
	 */
	protected boolean validate(Object object) {
		if (object instanceof List) {
			List list = (List) object;
			if (list == null || list.size() == 0) {
				showTip();
				return true;
			}
		} else {
			if (object == null) {
				showTip();
				return true;
			}
		}
		return false;
	}
}
