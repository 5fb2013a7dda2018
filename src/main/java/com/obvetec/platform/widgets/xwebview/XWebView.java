/*
 * A WebView that intercepts every URL before loading it. Each loadUrl first runs handleMyUrl,
 * which tries the register, clear-keyword, payment and consultation-success handlers in that
 * order; a URL that one of them claims is not loaded normally. In the one-argument loadUrl, an
 * unclaimed URL is rewritten by handleAuthorityUrl, loaded, recorded in urlList and reported to
 * the registered listeners. urlList is the view's own back history for canGoBackNoCache and
 * goBackNoCache. The installed clients send link clicks back through loadUrl and show JavaScript
 * alert, confirm and prompt as native dialogs.
 */
package com.obvetec.platform.widgets.xwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.membercenter.MyMedicalKitAcitvity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.OrderInfo_MyWeb;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.SearchKeyHelper;
import com.obvetec.platform.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XWebView extends WebView {

	/**
	 * Listeners added by addWebLoadUrlList, called in the order they were added.
	 */
	private List<LoadUrlListListener> urlListListenerList;
	/**
	 * Query string, with its leading '?', taken from the last serviceLaw.html URL. It is appended
	 * to every later reg.html URL, is never cleared, and is empty until a serviceLaw.html URL
	 * arrives.
	 */
	private String params = "";
	/**
	 * Own back history: URLs in load order, added by the one-argument loadUrl and by the reg.html
	 * path; the last entry is the current page.
	 */
	private List<String> urlList;
	/**
	 * Used to start activities, read search keys and check login; it must be an Activity for the
	 * consultation-success handler.
	 */
	private Context context;

	/**
	 * True with at least two recorded URLs, which means there is a previous entry for
	 * goBackNoCache to load.
	 */
	public boolean canGoBackNoCache() {
		if (urlList.size() >= 2) {
			return true;
		} else {
			return false;
		}
	}

	public XWebView(Context context) {
		super(context);
		this.context = context;
		initMyValue();
		initMySetting();
	}

	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initMyValue();
		initMySetting();
	}

	public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initMyValue();
		initMySetting();
	}

	/**
	 * Creates the history and listener lists that loadUrl and goBackNoCache read. Every
	 * constructor calls this before installing the clients.
	 */
	private void initMyValue() {
		urlListListenerList = new ArrayList<LoadUrlListListener>();
		urlList = new ArrayList<String>();
	}

	/**
	 * Loads the previous recorded URL. Both last entries are removed because loadUrl appends the
	 * target again; for example, [A, B, C] becomes [A, B] with B loaded. With fewer than two
	 * entries it does nothing.
	 */
	public void goBackNoCache() {
		if (urlList.size() > 1) {
			String url = urlList.get(urlList.size() - 2);
			urlList.remove(urlList.size() - 1);
			urlList.remove(urlList.size() - 1);
			loadUrl(url);
		}
	}

	/**
	 * Header variant: it applies the same interception and member-id rewrite, but it neither
	 * records the URL in urlList nor reports it to listeners.
	 */
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// A claimed URL has been fully handled by its handler, so nothing is loaded here.
		if (handleMyUrl(url)) {

		} else {
			url = handleAuthorityUrl(url);
			if (!TextUtils.isEmpty(url)) {
				super.loadUrl(url, additionalHttpHeaders);
			}
		}
	}

	@Override
	public void loadUrl(String url) {
		if (handleMyUrl(url)) {

		} else {
			// The rewrite returns null for an order-confirm page with no logged-in member; in that
			// case nothing is loaded or recorded.
			String newUrl = handleAuthorityUrl(url);
			if (!TextUtils.isEmpty(newUrl)) {
				super.loadUrl(newUrl);
				urlList.add(newUrl);
			}
			// Listeners get the URL as passed in, before the rewrite, and are called even when the
			// rewrite blocked loading.
			for (LoadUrlListListener listener : urlListListenerList) {
				listener.webloadurl(url);
			}
		}
	}

	/**
	 * There is no duplicate check, so a listener added twice is called twice.
	 */
	public void addWebLoadUrlList(LoadUrlListListener listener) {
		urlListListenerList.add(listener);
	}

	/**
	 * Stops at the first handler that claims the URL. The order matters: a clear-keyword URL on
	 * portal.example would otherwise be taken by the payment handler, which claims every URL on
	 * that host.
	 */
	private boolean handleMyUrl(String url) {
		boolean isMyUrl = false;
		if (handleRegisterUrl(url)) {
			isMyUrl = true;
		} else if (handleClearKeywordUrl(url)) {
			isMyUrl = true;
		} else if (handlePaymentUrl(url)) {
			isMyUrl = true;
		} else if (handleConsultationSaveSuccessUrl(url)) {
			isMyUrl = true;
		}
		return isMyUrl;
	}

	/**
	 * A serviceLaw.html URL is claimed but not loaded; only its query is kept. A reg.html URL gets
	 * params appended and is loaded directly, skipping the rewrite and the listeners. For example,
	 * after ".../serviceLaw.html?code=7", ".../reg.html" loads as ".../reg.html?code=7".
	 */
	private boolean handleRegisterUrl(String url) {
		boolean result = true;
		if (url.contains("serviceLaw.html")) {
			// A URL without '?' resets params to empty.
			params = url.indexOf("?") >= 0 ? url.substring(url.indexOf("?")) : "";
		} else if (url.contains("reg.html")) {
			url += params;
			// load directly, the url still contains "reg.html"
			super.loadUrl(url);
			urlList.add(url);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Clears the stored search keys, then reloads the current page through loadUrl with "myKeys"
	 * replaced by "invalid", so the reload is itself intercepted and recorded.
	 */
	private boolean handleClearKeywordUrl(String url) {
		boolean result = false;
		if (url.toLowerCase().contains("portal.example/clearkeyword")) {
			result = true;
			SearchKeyHelper searchKeyHelper = new SearchKeyHelper(context);
			searchKeyHelper.clearMySearchKey();
			String url_temp = getUrl();
			url_temp = url_temp.replace("myKeys", "invalid");
			loadUrl(url_temp);
		}
		return result;
	}

	/**
	 * Both checks run in sequence on the same string, and a null result means the URL must not be
	 * loaded.
	 */
	public String handleAuthorityUrl(String url) {
		if (url != null) {
			// An order-confirm URL without memberId is set to null when mustLogin returns false or
			// no member id cookie exists. Otherwise, with id 42, ".../orderConfirm?x=1" becomes
			// ".../orderConfirm?x=1&memberId=42".
			if (url.contains("/medicalkit/orderConfirm")) {
				if (!url.contains("memberId=")) {
					BlueOceanApplication blueOceanApplication = BlueOceanApplication
							.getInstance();
					Integer memberid = blueOceanApplication.gettingCookieMemberId();
					if (blueOceanApplication.mustLogin(context) == false || memberid == null) {
						url = null;
					} else {
						url += (url.contains("?") ? "&" : "?") + "memberId=" + memberid;
					}
				}
			}
		}
		if (url != null) {
			// A product-introduction URL always ends up with a memberId: the cookie id when logged
			// in, else 0. "memberId=0" is replaced, so "?memberId=0" with id 42 becomes
			// "?memberId=42"; any other existing value is kept.
			if (url.contains("/medicalkit/pIntruduction.html")) {
				int memberid = 0;
				BlueOceanApplication blueOceanApplication = BlueOceanApplication
						.getInstance();
				if (blueOceanApplication.isLogin() && blueOceanApplication.gettingCookieMemberId() != null) {
					memberid = blueOceanApplication.gettingCookieMemberId();
				}
				if (url.contains("memberId")) {
					if(url.contains("?memberId=0") || url.contains("&memberId=0")){
						url = url.replace("memberId=0", "memberId=" + memberid);
					}
				} else {
					url += (url.contains("?") ? "&" : "?") + "memberId=" + memberid;
				}
			}
		}
		return url;
	}

	/**
	 * Claims any URL whose host is portal.example. The query is URL-decoded and parsed as JSON
	 * order info. The payment model uses the order number as trade number, body and subject, and
	 * the price as total fee.
	 */
	private boolean handlePaymentUrl(String url) {
		boolean result = false;
		// A malformed URL throws before result is set, so it stays unclaimed. A failure after the
		// host matched, such as no query or unparsable JSON, is printed, and the URL stays claimed
		// and unloaded.
		try {
			java.net.URL url1 = new java.net.URL(url);
			if (url1.getHost().toLowerCase().equals("portal.example")) {
				result = true;
				String face = java.net.URLDecoder.decode(url1.getQuery(),
						"UTF-8");
				Gson gson = new Gson();
				OrderInfo_MyWeb orderInfo_MyWeb = gson.fromJson(face,
						OrderInfo_MyWeb.class);
				PaymentModel paymentModel = new PaymentModel();
				paymentModel.setType(8);
				paymentModel
						.setBody("您提交的" + orderInfo_MyWeb.getOrderNo() + "的订单");
				paymentModel.setOut_trade_no(orderInfo_MyWeb.getOrderNo());
				paymentModel
						.setSubject("您提交的" + orderInfo_MyWeb.getOrderNo() + "的订单");
				paymentModel.setTotal_fee(Double.valueOf(orderInfo_MyWeb
						.getPrice()));
				// A positive price opens the payment screen with the model. A zero or negative
				// price, for example 0, opens the medical kit screen instead.
				if (Double.valueOf(orderInfo_MyWeb.getPrice()) > 0) {
					Intent intent = new Intent(context, PaymentActivity.class);
					intent.putExtra("PaymentModel", paymentModel);
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context,
							MyMedicalKitAcitvity.class));
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Claims URLs containing AppApplyInfo=ok and closes the hosting screen; the cast requires
	 * context to be an Activity.
	 */
	private boolean handleConsultationSaveSuccessUrl(String url) {
		boolean result = false;
		if (url.contains("AppApplyInfo=ok")) {
			result = true;
			((Activity) context).finish();
		}
		return result;
	}

	private void initMySetting() {
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new MyWebChromeClient());
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Sends every link navigation back through this view's loadUrl so clicks get the same
		// interception, rewrite and history. Returning true stops WebView from loading the link
		// itself.
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Each handler returns true, so the page waits until the result is confirmed or cancelled,
	 * either by a button or by cancelling the dialog.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		/** A dialog dismissed by back or an outside tap cancels the page's pending result. */
		private void cancelOnDismiss(AlertDialog dialog, final JsResult result) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					result.cancel();
				}
			});
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("对话框").setMessage(message)
					.setPositiveButton("确定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							result.confirm();
						}
					});
			AlertDialog dialog = builder.create();
			cancelOnDismiss(dialog, result);
			dialog.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("对话框")
					.setMessage(message)
					.setPositiveButton("确定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							result.confirm();
						}
					})
					.setNeutralButton("取消", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							result.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			cancelOnDismiss(dialog, result);
			dialog.show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, final JsPromptResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("对话框").setMessage(message);
			final EditText et = new EditText(view.getContext());
			et.setText(defaultValue);
			et.setSingleLine();
			builder.setView(et)
					.setPositiveButton("确定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							// An empty entry only shows a toast; the prompt is still confirmed,
							// with an empty string.
							if (et.getText().length() == 0) {
								ToastUtil.show("请输入原因");
							}
							result.confirm(et.getText().toString());
						}
					})
					.setNeutralButton("取消", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							result.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			cancelOnDismiss(dialog, result);
			dialog.show();
			return true;
		}
	}

	/**
	 * Prefixes the application's webHost, so url is a path relative to it, and then goes through
	 * the normal loadUrl.
	 */
	public void loadMyUrl(String url) {
		loadUrl(BlueOceanApplication.getInstance().webHost + url);
	}
}
