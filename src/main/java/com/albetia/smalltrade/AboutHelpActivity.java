/*
 * Shows a web page whose address comes from the server, chosen by the "mark" intent extra, which
 * also picks the title: "1" for about us, "2" for pay help, anything else for the user agreement.
 * initValues sets the title and calls aboutHelp, which fetches and parses the response on a new
 * thread, then posts the model to the handler, which picks failure, empty or success and loads the
 * URL. onLoad repeats the same fetch.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.AboutHelpModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 关于-帮助界面
 * 
 */
public class AboutHelpActivity extends BaseDataActivity {

	private WebView webView;
	private String result;

	private final int ABOUT_HELP = 1;

	/**
	 * Sent as is to UserDataManager.aboutHelp, so the server answers for the same page the title
	 * names.
	 */
	private String mark = "";// 1.关于 2.支付 3用户协议

	private AboutHelpModel model;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_about_help, null);
		webView = getView(view, R.id.webview);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		mark = getIntent().getStringExtra("mark");
		if (mark.equals("1")) {
			titleBaseTextView.setText(R.string.about_us);
		} else if (mark.equals("2")) {
			titleBaseTextView.setText(R.string.pay_help);
		} else {
			titleBaseTextView.setText(R.string.user_agreement);
		}
		aboutHelp();
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Created with the field initializer, so it is bound to the looper of the thread that builds
	 * the activity and runs the WebView work there, not on the fetch thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ABOUT_HELP:
				model = (AboutHelpModel) msg.obj;
				// A null model means fetching or parsing failed; a model without a URL counts as
				// no data, so the page is loaded only when a URL is present.
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (TextUtils.isEmpty(model.getUrl())) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					Log.i("chh", "***加载成功。。。" + result);
					webView.loadUrl(model.getUrl());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onLoad() {
		super.onLoad();
		aboutHelp();
	}

	/**
	 * 网络请求
	 * 
	 */
	public void aboutHelp() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Kept in the field as well, so the success log can print the raw response.
				result = UserDataManager.aboutHelp(mark);
				Log.i("chh", "result is ==" + result);
				model = ModelUtils.getModel("code", "result",
						AboutHelpModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.obj = model;
				msg.what = ABOUT_HELP;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
